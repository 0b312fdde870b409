/*
 * Binds the editor's particle category icons from each model's drawable id and frames the icon at
 * selectionPos. selectionPos starts at 0, so the first category is framed before any tap. A tap
 * stores the position, redraws all icons and then passes the position and its model to
 * ObjOnRvClick. setSelectionPos lets the owner move the frame from outside, also with a full
 * redraw. The selection belongs to this adapter instance, not to a shared static field.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.ParticleCategoryModel;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.util.ArrayList;

/**
 * The editor's particle category icons; the selected one is framed, and a tap selects it and
 * reports it.
 */
public class ParticleCategoryListAdapter extends RecyclerView.Adapter<ParticleCategoryListAdapter.Holder> {
    private LayoutInflater inflater;
    private ObjOnRvClick objOnRvClick;
    private ArrayList<ParticleCategoryModel> categoryList;
    private int selectionPos = 0;

    public interface ObjOnRvClick {
        void onCategoryClick(int position, ParticleCategoryModel particleCategoryModel);
    }

    public ParticleCategoryListAdapter(Context context, ObjOnRvClick objOnRvClick, ArrayList<ParticleCategoryModel> categoryList) {
        this.inflater = LayoutInflater.from(context);
        this.objOnRvClick = objOnRvClick;
        this.categoryList = categoryList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.particle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.iv_particle.setImageResource(categoryList.get(position).getSrc_id());
        // Set on every bind, because a recycled holder keeps the frame of the icon it showed
        // before.
        holder.iv_particle.setBackgroundResource(selectionPos == position ? R.drawable.ip_album_bg_selected : R.drawable.ip_album_bg_normal);
        holder.iv_particle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionPos = position;
                notifyDataSetChanged();
                // The model is looked up at click time, using the position captured when this icon
                // was bound.
                objOnRvClick.onCategoryClick(position, categoryList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void setSelectionPos(int selectionPos) {
        this.selectionPos = selectionPos;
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
