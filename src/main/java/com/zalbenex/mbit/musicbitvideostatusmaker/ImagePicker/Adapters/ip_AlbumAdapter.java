/*
 * Lists the picker's album folders as a sorted row of text buttons and tracks which one is chosen.
 * The constructor copies the album keys from the shared MyApplication, sorts them, and marks the
 * first key as the selected folder. Each bound row shows its album's name, taken from that album's
 * first image. A tap records the position and writes the folder to the application-wide selection,
 * which ip_ImageByAlbumAdapter reads to choose its images. It then hands the first image to the
 * registered listener and rebinds every row so only the tapped one is highlighted.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces.ip_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.ModelClasses.ip_ImageData;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ip_AlbumAdapter extends RecyclerView.Adapter<ip_AlbumAdapter.Holder> {
    private ip_OnItemClickListner<Object> clickListner;

    public void setOnItemClickListner(ip_OnItemClickListner<Object> onItemClickListner) {
        clickListner = onItemClickListner;
    }

    /**
     * Index of the highlighted row; it starts at 0 to match the folder the constructor selects.
     */
    int selectedPos = 0;
    private MyApplication application = MyApplication.getInstance();


    private LayoutInflater inflater;

    public ip_AlbumAdapter(Context context) {
        super();
        folderId = new ArrayList<>(application.getAllAlbum().keySet());

        // Case is ignored, so "beach" sorts before "Camera", where plain compareTo would put
        // "Camera" first; a comparison that throws, such as on a null key, counts as equal.
        Collections.sort(folderId, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                try {
                    return a.compareToIgnoreCase(b);
                } catch (Exception e) {
                    return 0;
                }
            }
        });

        // Expects at least one album: with none, get(0) throws IndexOutOfBoundsException.
        application.setSelectedFolderId(folderId.get(0));


        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return folderId.size();
    }

    /**
     * Field initializers run before the constructor body, so the constructor replaces this empty
     * list with the sorted keys.
     */
    private ArrayList<String> folderId = new ArrayList<>();

    public String getItem(int position) {
        return folderId.get(position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {


        final String folder = getItem(position);
        // Each album must hold at least one image; its first image supplies the shown folder name
        // and the listener's argument.
        final ip_ImageData item = application.getImageByAlbum(folder).get(0);

        holder.textView.setSelected(true);
        holder.textView.setText(item.folderName);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = position;
                application.setSelectedFolderId(folder);
                if (clickListner != null) {
                    clickListner.onItemClick(item);
                }
                // Rebinding all rows moves the highlight from the previously selected row to the
                // tapped one.
                notifyDataSetChanged();
            }
        });

        if (selectedPos == position) {
            holder.textView.setBackgroundResource(R.drawable.ip_album_bg_selected);
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.textView.setBackgroundResource(R.drawable.ip_album_bg_normal);
            holder.textView.setTextColor(Color.parseColor("#000000"));
        }


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.ip_album_items, parent, false));
    }


    public class Holder extends RecyclerView.ViewHolder {
        TextView textView;
        View parent;

        public Holder(View view) {
            super(view);
            this.parent = view;
            this.textView = view.findViewById(R.id.textView1);
        }
    }
}
