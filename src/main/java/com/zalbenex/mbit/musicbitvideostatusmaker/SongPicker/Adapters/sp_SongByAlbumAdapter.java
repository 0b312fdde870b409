/*
 * Lists the songs of the album whose id MyApplication reports as selected, showing each file name
 * without its .mp3 extension and its duration as hh:mm:ss. The adapter keeps no copy of the list:
 * every count and item lookup asks MyApplication again, so that list must not change between a
 * bind and a later click. The play icon toggles a single MediaPlayer held on MyApplication and
 * keeps the isPlaying flag set on at most one song. After each toggle, notifyDataSetChanged
 * rebinds every row so the icons follow those flags. The "use" button passes the song and its
 * position to the ObjOnRvClick callback.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Interfaces.sp_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_AudioData;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class sp_SongByAlbumAdapter extends RecyclerView.Adapter<sp_SongByAlbumAdapter.Holder> {

    Context context;
    private LayoutInflater inflater;
    private RequestManager glide;
    sp_AudioData s_item;

    private sp_OnItemClickListner<Object> clickListner;
    int s_position;
    MyApplication myApplication;

    /**
     * Receives the song chosen with the "use" button and is supplied by whoever creates the
     * adapter.
     */
    ObjOnRvClick objOnRvClick;


    public sp_SongByAlbumAdapter(Context context, ObjOnRvClick objOnRvClick) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
        myApplication = MyApplication.getInstance();
        this.objOnRvClick = objOnRvClick;

    }

    private MyApplication application = MyApplication.getInstance();
    int selectedPos = 1000000;

    @Override
    public int getItemCount() {
        // Re-fetches the album list on every call, so the count always matches the current
        // selection.
        return application.getSongsByAlbum(application.getSelectedSongFolderId()).size();
    }

    public sp_AudioData getItem(int position) {
        return application.getSongsByAlbum(application.getSelectedSongFolderId()).get(position);
    }


    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        final sp_AudioData item = getItem(position);

        String s_name = new File(item.songPath).getName();
        // replace removes every occurrence, not only a trailing one, and a mixed-case extension
        // such as ".Mp3" stays in the name.
        s_name = s_name.replace(".mp3", "");
        s_name = s_name.replace(".MP3", "");

        holder.text_songName.setText(s_name);

        // Duration is a string of milliseconds, and a non-numeric value throws
        // NumberFormatException here.
        long sec = Long.parseLong(item.getDuration());
        // Each field subtracts the larger unit already counted, e.g. 3725000 ms gives 1 h, 62-60 =
        // 2 min and 3725-3720 = 5 s, shown as "01:02:05".
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(sec),
                TimeUnit.MILLISECONDS.toMinutes(sec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(sec)),
                TimeUnit.MILLISECONDS.toSeconds(sec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sec)));

        holder.text_songDuration.setText(hms);

        // The click handler below sets the isPlaying flag, so a rebind restores the right icons on
        // recycled rows.
        if (item.isPlaying) {
            holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb_select);
            holder.iv_play.setImageResource(R.drawable.icon_player_pause);
            holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_selected);

        } else {
            holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb);
            holder.iv_play.setImageResource(R.drawable.icon_player_play);
            holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_normal);

        }


        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the one captured at bind time, and the tapped song is kept in the
                // s_item field.
                s_item = getItem(position);

                if (s_item.isPlaying) {

                    try {

                        if (myApplication.mediaPlayer != null) {
                            myApplication.mediaPlayer.stop();
                            myApplication.mediaPlayer.release();
                            myApplication.mediaPlayer = null;
                        }

                    } catch (Exception ex) {

                    }


                    holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb);
                    holder.iv_play.setImageResource(R.drawable.icon_player_play);
                    holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_normal);


                    // Clearing every flag makes a stop leave no song marked playing.
                    for (int i = 0; i < getItemCount(); i++) {
                        getItem(i).setPlaying(false);
                    }

                    getItem(position).setPlaying(false);

                } else {

                    try {

                        // Any earlier player, playing or not, is released before a new one is
                        // created below.
                        if (myApplication.mediaPlayer != null) {
                            myApplication.mediaPlayer.stop();
                            myApplication.mediaPlayer.release();
                            myApplication.mediaPlayer = null;
                        }


                    } catch (Exception ex) {

                    }


                    try {


                        // A fresh player is made for each play, and it replaces the one stored on
                        // MyApplication.
                        myApplication.mediaPlayer = new MediaPlayer();
                        myApplication.mediaPlayer.setDataSource(s_item.getSongPath());
                        myApplication.mediaPlayer.prepare();

                        myApplication.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                myApplication.mediaPlayer.start();
                            }
                        });

                    } catch (Exception ex) {
                        // A file that cannot be played leaves no player and no row marked playing.
                        myApplication.mediaPlayer.release();
                        myApplication.mediaPlayer = null;
                    }


                    holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb_select);
                    holder.iv_play.setImageResource(R.drawable.icon_player_pause);
                    holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_selected);

                    // Clears the flag on every other song so only the tapped one can be marked
                    // below.
                    for (int i = 0; i < getItemCount(); i++) {
                        getItem(i).setPlaying(false);
                    }

                    // The song is marked only if a player survived, so a failed load leaves every
                    // row unmarked.
                    getItem(position).setPlaying(myApplication.mediaPlayer != null);

                }

                // Rebinding all rows resets the icons on the row that was playing before.
                notifyDataSetChanged();
            }
        });


        holder.text_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp_AudioData item = getItem(position);
                // Uses the position from bind time, matching the song that row showed.
                objOnRvClick.onSongSelect(item, position);
            }
        });

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.sp_song_by_album_item, parent, false);
        return new Holder(view);
    }


    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        ImageView iv_play;
        TextView text_songName, text_songDuration, text_use;

        public Holder(View itemView) {
            super(itemView);

            ll_main = itemView.findViewById(R.id.ll_main);
            iv_play = itemView.findViewById(R.id.iv_play);
            text_songName = itemView.findViewById(R.id.text_songName);
            text_songDuration = itemView.findViewById(R.id.text_songDuration);
            text_use = itemView.findViewById(R.id.text_use);
        }
    }

    public void setSelectedPosition(int pos) {
        this.selectedPos = pos;
    }

    /**
     * Implemented by the adapter's creator to react when a song's "use" button is tapped.
     */
    public interface ObjOnRvClick {
        void onSongSelect( sp_AudioData item, int position);
    }


}
