/*
 * Lists the user's finished videos. loadVideos fills videoList from the app's folder on external
 * storage, and CreationAdapter shows that same list in a two-column grid with a Glide thumbnail
 * for each file. A tap puts the file's absolute path in Utilities.savedPath and then starts
 * ShareVideoActivity. The list is built once in onCreate, so videos made while this screen stays
 * open appear only after it is recreated.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the .mp4 files of <external storage>/<folder_name>, newest first, in a two-column grid. A
 * tap opens the video in ShareVideoActivity.
 */
public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rv_creation;
    private TextView tv_empty;
    /**
     * Shared by reference with the adapter, so whatever is in it when the adapter is attached is
     * what the grid shows.
     */
    private ArrayList<File> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);

        rv_creation = findViewById(R.id.rv_creation);
        tv_empty = findViewById(R.id.tv_empty);

        // Loaded before the adapter is built and before the empty check, because both read the
        // list size.
        loadVideos();

        rv_creation.setLayoutManager(new GridLayoutManager(this, 2));
        rv_creation.setAdapter(new CreationAdapter(this, videoList));

        // An empty list covers both a missing folder and a folder with no .mp4 files; the text
        // then replaces the grid.
        if (videoList.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            rv_creation.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds videoList from scratch, and clearing first keeps a second call from adding
     * duplicates. Only regular files whose names end in lowercase ".mp4" are kept, so "clip.MP4"
     * or a folder named "x.mp4" is skipped.
     */
    private void loadVideos() {
        videoList.clear();
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name));
        // listFiles returns null when the folder does not exist yet.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    videoList.add(file);
                }
            }
        }
        // Sorts newest first: for an older file at 2000 ms and a newer one at 5000 ms,
        // compare(older, newer) is Long.compare(5000, 2000) > 0, so the newer file goes in front.
        // Long.compare avoids the overflow that casting the difference of two timestamps to int
        // could cause.
        Collections.sort(videoList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * ShareVideoActivity reads the path from this static field, not from an intent extra, so it
     * must be set before the activity starts.
     */
    private void openVideo(File file) {
        Utilities.savedPath = file.getAbsolutePath();
        startActivity(new Intent(this, ShareVideoActivity.class));
    }

    private class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
        private Context context;
        private ArrayList<File> list;

        CreationAdapter(Context context, ArrayList<File> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.my_creation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final File file = list.get(position);
            holder.tv_video_name.setText(file.getName());
            // Glide is given the video file itself and shows a frame decoded from it as the
            // thumbnail.
            Glide.with(context).load(file).into(holder.iv_thumb);
            // The listener captures the file from this bind, so a recycled holder opens the file
            // it was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideo(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView iv_thumb;
            TextView tv_video_name;

            Holder(View itemView) {
                super(itemView);
                iv_thumb = itemView.findViewById(R.id.iv_thumb);
                tv_video_name = itemView.findViewById(R.id.tv_video_name);
            }
        }
    }
}
