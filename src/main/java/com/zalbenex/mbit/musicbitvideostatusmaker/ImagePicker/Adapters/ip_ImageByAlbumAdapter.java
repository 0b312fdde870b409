/*
 * Shows the images of the folder currently selected in MyApplication as a grid of square
 * thumbnails and opens the crop screen for the one tapped. The count and each item are looked up
 * again on every call from the shared selected folder id. After the album adapter changes that
 * selection, a data-set refresh here shows the new folder. A tap decodes the full image into the
 * static Utilities.selectedBitmap. It then starts CropImageActivity for a result with request code
 * 111, passing a save path in the temp image folder that keeps the file's own name.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.CropImageActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces.ip_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.ModelClasses.ip_ImageData;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.io.File;

public class ip_ImageByAlbumAdapter extends RecyclerView.Adapter<ip_ImageByAlbumAdapter.Holder> {
     private ip_OnItemClickListner<Object> clickListner;

     public void setOnItemClickListner(ip_OnItemClickListner<Object> onItemClickListner) {
        clickListner = onItemClickListner;
    }

    int selectedPos = 1000000;
    private MyApplication application = MyApplication.getInstance();
    private LayoutInflater inflater;
    Context context;
    RequestManager glide;
    MyApplication myApplication;
    public ip_ImageByAlbumAdapter(Context context) {
        super();
        this.context=context;
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
        myApplication = MyApplication.getInstance();
    }
    /**
     * Converts dp to pixels by scaling with the screen density, so 8 dp at density 2.75 gives 22.0
     * px.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
    @Override
    public int getItemCount() {
        return application.getImageByAlbum(application.getSelectedFolderId()).size();
    }

    public ip_ImageData getItem(int position) {
        return application.getImageByAlbum(application.getSelectedFolderId()).get(position);
    }
    /**
     * The last tapped image and its position, kept after the crop screen is launched.
     */
    ip_ImageData s_item;
    int s_position;

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Each cell is square and a little under a third of the screen width: on a 1080 px wide
        // screen, 1080 / 3.2 = 337.5, cut to 337 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().widthPixels /3.2), (int) (context.getResources().getDisplayMetrics().widthPixels/3.2) );
        holder.fl_main.setLayoutParams(layoutParams);
        final ip_ImageData item = getItem(position);

        glide.load(item.getImagePath()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = position;

                // A missing drawable means Glide has not put an image into the view, so the crop
                // screen is not opened and only a toast appears.
                if (holder.imageView.getDrawable() == null) {
                    Toast.makeText(application, "Image currpted or not support.", Toast.LENGTH_SHORT).show();
                    return;
                }
                s_item = item;
                s_position = position;


                // Sets the static tempImagesFolder, which the crop screen's save path is built on.
                myApplication.getTempImageDerectoryPath();

                // Only the file name is kept, so the crop result is saved under the same name
                // inside the temp folder rather than in the source folder.
                File f = new File(s_item.getImagePath());
                String fileName = f.getName();

                // The decoded image is handed over through this static field; the intent carries
                // only the save path.
                Utilities.selectedBitmap = BitmapFactory.decodeFile(s_item.getImagePath());

                ((Activity) context).startActivityForResult(new Intent(context, CropImageActivity.class).putExtra("savePath", MyApplication.tempImagesFolder + "/" + fileName), 111);


                notifyDataSetChanged();
            }
        });

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.ip_image_by_album_item, parent, false));
    }


    /**
     * Overrides the position recorded by the last tap.
     */
    public void setSelectedPosition(int selectedPosition) {
        selectedPos = selectedPosition;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        FrameLayout fl_main;

        public Holder(View view) {
            super(view);
            fl_main = view.findViewById(R.id.fl_main);
            this.imageView = view.findViewById(R.id.imageView1);
        }
    }
}
