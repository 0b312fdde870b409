/*
 * Shows one tab per song album, using the keys of MyApplication's album map sorted without regard
 * to case, and labels each tab with the folder name of that album's first song. The selected tab
 * is tracked twice: by position in selectedPos for drawing, and by album id in MyApplication,
 * which the constructor sets to the first id. A click updates both, passes the album's first song
 * to the listener and redraws every tab so only one shows the selected style.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces.ip_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_AudioData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter class to display song albums as selectable tabs
 */
public class sp_SongAlbumAdapterById extends RecyclerView.Adapter<sp_SongAlbumAdapterById.Holder> {
    private LayoutInflater inflater;
    private ArrayList<String> folderId;

    RequestManager glide;

    private ip_OnItemClickListner<Object> clickListner;

    private MyApplication application;

    int selectedPos = 0;

    public sp_SongAlbumAdapterById(Context context) {


        application = MyApplication.getInstance();
        folderId = new ArrayList<>(application.getAllSongAlbum().keySet());
        glide = Glide.with(context);
        // compareToIgnoreCase throws on a null id; the catch then treats the pair as equal.
        Collections.sort(folderId, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                try {
                    return s1.compareToIgnoreCase(s2);

                } catch (Exception e) {
                    return 0;
                }
            }
        });

        // Needs at least one album: with an empty map, get(0) throws.
        application.setSelectedSongFolderId(folderId.get(0));
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListner(ip_OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }

    public class Holder extends RecyclerView.ViewHolder {
        View parent;
        TextView textView;

        public Holder(View v) {
            super(v);
            parent = v;
            textView = v.findViewById(R.id.textView1);
        }
    }

    @Override
    public int getItemCount() {
        return folderId.size();
    }

    public String getItem(int position) {
        return folderId.get(position);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int pos) {
        final String folderData = getItem(pos);

        // The album's first song supplies the tab label and is the value handed to the listener on
        // click.
        final sp_AudioData audioData = application.getSongsByAlbum(folderData).get(0);

        // Every tab is put in the selected state; which tab looks chosen depends on selectedPos
        // below.
        holder.textView.setSelected(true);
        holder.textView.setText(audioData.folderName);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String folderData = getItem(pos);
                selectedPos = pos;
                application.setSelectedSongFolderId(folderData);
                if (clickListner != null) {
                    clickListner.onItemClick(audioData);
                }
                // Redraws all tabs so the earlier selection loses its highlight.
                notifyDataSetChanged();
            }
        });

        if (selectedPos == pos) {
            holder.textView.setBackgroundResource(R.drawable.ip_album_bg_selected);
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.textView.setBackgroundResource(R.drawable.ip_album_bg_normal);
            holder.textView.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.sp_album_items, parent, false);
        return new Holder(v);
    }

}
