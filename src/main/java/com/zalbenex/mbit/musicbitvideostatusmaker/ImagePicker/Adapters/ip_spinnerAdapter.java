/*
 * Feeds the same sorted album folders to a Spinner, drawing both the closed view and the dropdown
 * rows with one shared builder. Rows come from its own folderId list rather than from the
 * ArrayAdapter's storage, through the overridden getCount and getItem. Choosing a row works as in
 * the album RecyclerView. The folder becomes the application-wide selection, the listener receives
 * that album's first image, and the rows are redrawn so the chosen one is highlighted.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces.ip_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.ModelClasses.ip_ImageData;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ip_spinnerAdapter extends ArrayAdapter<String> {
    private ip_OnItemClickListner<Object> clickListner;

    public void setOnItemClickListner(ip_OnItemClickListner<Object> onItemClickListner) {
        clickListner = onItemClickListner;
    }

    int selectedPos = 0;
    private Context mContext;
    private int mResource;
    private MyApplication application = MyApplication.getInstance();

    private LayoutInflater inflater;

    public ip_spinnerAdapter(Context context, int resource) {
        // The base ArrayAdapter is given no items; getCount and getItem read rows from folderId.
        super(context, resource, 0);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mResource = resource;

        // folderId already holds the album keys here, because field initializers run before the
        // constructor body even though the declaration comes later; sorting ignores case and
        // treats a throwing comparison as equal.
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

        // Expects at least one album; an empty map makes get(0) throw IndexOutOfBoundsException.
        application.setSelectedFolderId(folderId.get(0));
    }

    /**
     * Dropdown rows use the same builder, so the open list shows the highlight too.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }


    private ArrayList<String> folderId = new ArrayList<>(application.getAllAlbum().keySet());
    private View createItemView(final int position, View convertView, ViewGroup parent){
        // Every call inflates a fresh row from mResource; convertView is not read.
        final View view = inflater.inflate(mResource, parent, false);

        // The layout passed as resource must contain a TextView with id textView1.
        final TextView textView = view.findViewById(R.id.textView1);


        final String folder = getItem(position);
        // Each album must hold at least one image, whose folderName labels the row.
        final ip_ImageData item = application.getImageByAlbum(folder).get(0);


        textView.setSelected(true);
        textView.setText(item.folderName);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = position;
                application.setSelectedFolderId(folder);
                if (clickListner != null) {
                    clickListner.onItemClick(item);
                }
                // Redraws the rows so the highlight follows selectedPos.
                notifyDataSetChanged();
            }
        });

        if (selectedPos == position) {
            textView.setBackgroundResource(R.drawable.ip_album_bg_selected);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setBackgroundResource(R.drawable.ip_album_bg_normal);
            textView.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }

    @Override
    public int getCount() {
        return folderId.size();
    }

    @Override
    public String getItem(int position) {
        return folderId.get(position);
    }
}
