/*
 * Shows each online music category as a text tab and keeps one selected index for the whole list.
 * Binding writes the category name and picks the background and text colour by comparing the row's
 * position with selectedPos. A tap stores the new position, reports it to the host's callback,
 * then rebinds every row. Because selectedPos starts at 0, the first tab shows as selected before
 * any tap.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongCategory;

import java.util.ArrayList;

/**
 * The online music categories as selectable tabs, like sp_SongAlbumAdapterById; a tap highlights
 * the tab and reports its position.
 */
public class sp_OnlineSongAlbumAdapter extends RecyclerView.Adapter<sp_OnlineSongAlbumAdapter.Holder> {
    private LayoutInflater inflater;
    private ArrayList<sp_OnlineSongCategory> categoryList;
    private ObjOnRvClick objOnRvClick;
    /**
     * Index of the highlighted tab. With an empty list no row matches it, so no tab is
     * highlighted.
     */
    int selectedPos = 0;

    /**
     * Implemented by the host. It receives the tapped tab's position before the list is redrawn.
     */
    public interface ObjOnRvClick {
        void onVideoThumbClick(int pos);
    }

    public sp_OnlineSongAlbumAdapter(Context context, ArrayList<sp_OnlineSongCategory> categoryList, ObjOnRvClick objOnRvClick) {
        this.inflater = LayoutInflater.from(context);
        this.categoryList = categoryList;
        this.objOnRvClick = objOnRvClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.sp_album_items, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int pos) {
        holder.textView.setSelected(true);
        holder.textView.setText(categoryList.get(pos).getCate_name());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPos = pos;
                objOnRvClick.onVideoThumbClick(pos);
                // Only rows that are bound again read the new selectedPos. Rebinding all of them
                // is what takes the highlight off the tab that was selected before.
                notifyDataSetChanged();
            }
        });
        // Example: after a tap on position 2, rows 0, 1 and 3 get the normal background with black
        // text, and row 2 gets the selected background with white text.
        if (selectedPos == pos) {
            holder.textView.setBackgroundResource(R.drawable.ip_album_bg_selected);
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.textView.setBackgroundResource(R.drawable.ip_album_bg_normal);
            holder.textView.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textView;

        public Holder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView1);
        }
    }
}
