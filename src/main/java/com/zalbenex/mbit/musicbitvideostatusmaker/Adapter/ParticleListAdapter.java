/*
 * Binds one category's particle thumbnails from a list of drawable ids and frames the thumbnail at
 * selectedPos, which starts at 0. A tap only reports its position through ObjOnRvClick and does
 * not move the frame, so the owner moves it with setSelectedPos. setList swaps in another
 * category's ids and redraws.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.util.ArrayList;

/**
 * The particle thumbs of one category; the one at the selected position is framed, and a tap
 * reports its position.
 */
public class ParticleListAdapter extends RecyclerView.Adapter<ParticleListAdapter.Holder> {
    private LayoutInflater inflater;
    private ObjOnRvClick objOnRvClick;
    private ArrayList<Integer> particleList;
    private int selectedPos = 0;

    public interface ObjOnRvClick {
        void onParticleClick(int position);
    }

    public ParticleListAdapter(Context context, ObjOnRvClick objOnRvClick, ArrayList<Integer> particleList) {
        this.inflater = LayoutInflater.from(context);
        this.objOnRvClick = objOnRvClick;
        this.particleList = particleList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.particle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.iv_particle.setImageResource(particleList.get(position));
        // Chosen on every bind, so a recycled holder loses the frame it had before.
        holder.iv_particle.setBackgroundResource(selectedPos == position ? R.drawable.ip_album_bg_selected : R.drawable.ip_album_bg_normal);
        holder.iv_particle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnRvClick.onParticleClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return particleList.size();
    }

    /**
     * Stores the position without redrawing. The new frame appears only after setList or a notify
     * call, or when rows are bound again.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public void setList(ArrayList<Integer> particleList) {
        this.particleList = particleList;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_particle;

        public Holder(View itemView) {
            super(itemView);
            iv_particle = itemView.findViewById(R.id.iv_particle);
        }
    }
}
