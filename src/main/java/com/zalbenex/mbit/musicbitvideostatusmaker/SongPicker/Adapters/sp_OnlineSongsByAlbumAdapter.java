/*
 * Binds a list of online songs to rows that can play, download or pick a song, based on each
 * song's download status string: "true" shows the Use button, "process" shows the progress bar,
 * and anything else shows the download icon. Playback goes through the one MediaPlayer held in
 * MyApplication, so starting a row stops whatever player was running and clears every row's
 * playing flag. downloadFile writes each song into the shared downloads folder as its name plus
 * ".mp3", which is the same path that playback and the Use button read.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongData;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class sp_OnlineSongsByAlbumAdapter extends RecyclerView.Adapter<sp_OnlineSongsByAlbumAdapter.ViewHolder>
{
    Context context;
    ArrayList<String> imagegallary = new ArrayList<>();
    MyApplication myApplication;
    /**
     * Written by setSelectedPosition; row drawing goes by each song's playing flag, not by this
     * value.
     */
    int selectedPos = 0;

    ObjOnRvClick objOnRvClick;

    public interface ObjOnRvClick
    {
        void onVideoThumbClick(int position);
    }

    public sp_OnlineSongsByAlbumAdapter(Context context, ObjOnRvClick objOnRvClick)
    {
        this.context = context;
        this.objOnRvClick = objOnRvClick;
        // imagegallary is still empty at this point, so the array starts with capacity 0.
        mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
        // Shared application object that holds the MediaPlayer, the downloads folder path and the
        // app-wide song list.
        myApplication = MyApplication.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sp_online_song_by_album_item, parent, false);
        return new ViewHolder(itemView);
    }

    private static DecimalFormat format = new DecimalFormat("#.##");

    /**
     * Sets the row's name, its play or pause look, and which of download icon, progress or Use is
     * visible. It then attaches click listeners that capture this bind-time position and index
     * songList with it when clicked.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.text_songName.setText(capitalize(songList.get(position).getName()));
        if (songList.get(position).isPlaying())
        {
            holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb_select);
            holder.iv_play.setImageResource(R.drawable.icon_player_pause);
            holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_selected);
        } else
        {
            holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb);
            holder.iv_play.setImageResource(R.drawable.icon_player_play);
            holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_normal);
        }

        // Any status other than "true" or "process", "false" included, leaves only the download
        // icon visible.
        if (songList.get(position).getIsDownloaded().equals("true"))
        {
            holder.iv_dowload.setVisibility(View.GONE);
            holder.lv_progress.setVisibility(View.GONE);
            holder.text_use.setVisibility(View.VISIBLE);

        } else if (songList.get(position).getIsDownloaded().equals("process"))
        {
            holder.iv_dowload.setVisibility(View.GONE);
            holder.lv_progress.setVisibility(View.VISIBLE);
            holder.text_use.setVisibility(View.GONE);
        } else
        {
            holder.iv_dowload.setVisibility(View.VISIBLE);
            holder.lv_progress.setVisibility(View.GONE);
            holder.text_use.setVisibility(View.GONE);

        }

        holder.iv_play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a downloaded song is played; for any other song the play button starts the
                // download instead.
                if (songList.get(position).getIsDownloaded().equals("true"))
                {
                    // Clicking the row that is already playing stops and frees the shared player
                    // and clears every row's flag.
                    if (songList.get(position).isPlaying())
                    {
                        try
                        {
                            // A null player means nothing is playing; exceptions from stop or
                            // release are swallowed so the row still resets.
                            if (myApplication.mediaPlayer != null)
                            {
                                myApplication.mediaPlayer.stop();
                                myApplication.mediaPlayer.release();
                                myApplication.mediaPlayer = null;
                            }
                        } catch (Exception e)
                        {
                        }
                        holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb);
                        holder.iv_play.setImageResource(R.drawable.icon_player_play);
                        holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_normal);
                        for (int i = 0; i < getItemCount(); i++)
                        {
                            songList.get(i).setPlaying(false);
                        }
                        songList.get(position).setPlaying(false);
                    } else
                    {
                        try
                        {
                            // Any song already playing, from this row or another, is stopped
                            // before a new player is made, so at most one plays at a time.
                            if (myApplication.mediaPlayer != null)
                            {
                                myApplication.mediaPlayer.stop();
                                myApplication.mediaPlayer.release();
                                myApplication.mediaPlayer = null;
                            }
                        } catch (Exception e)
                        {
                        }
                        try
                        {
                            myApplication.mediaPlayer = new MediaPlayer();
                            // Reads the file that downloadFile writes: the downloads folder, "/",
                            // the song name and ".mp3".
                            myApplication.mediaPlayer.setDataSource(myApplication.DonwnloadedSongsFolder + "/" + songList.get(position).getName() + ".mp3");
                            // prepare() blocks until the file is ready and throws if it is missing
                            // or unreadable, which sends control to the catch below.
                            myApplication.mediaPlayer.prepare();
                            myApplication.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                            {
                                @Override
                                public void onPrepared(MediaPlayer mp)
                                {
                                    myApplication.mediaPlayer.start();
                                }
                            });
                        } catch (Exception e)
                        {
                            // A file that cannot be played leaves no player and no row marked
                            // playing.
                            myApplication.mediaPlayer.release();
                            myApplication.mediaPlayer = null;
                        }
                        holder.iv_play.setBackgroundResource(R.drawable.icon_song_thumb_select);
                        holder.iv_play.setImageResource(R.drawable.icon_player_pause);
                        holder.text_use.setBackgroundResource(R.drawable.btn_gradiant_use_selected);
                        // All flags are cleared first, so once this row is set, only this row can
                        // show the pause icon.
                        for (int i = 0; i < getItemCount(); i++)
                        {
                            songList.get(i).setPlaying(false);
                        }
                        songList.get(position).setPlaying(myApplication.mediaPlayer != null);
                    }
                    // Redraws every row so rows that lost their flag return to the play icon; the
                    // holder updates above only touch this row.
                    notifyDataSetChanged();
                } else
                {
                    downloadFile(context, position, holder.iv_dowload, holder.lv_progress, holder.progressDownload, holder.txtProgress, holder.text_use, true);
                }

            }
        });
        holder.iv_dowload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                downloadFile(context, position, holder.iv_dowload, holder.lv_progress, holder.progressDownload, holder.txtProgress, holder.text_use, false);
            }
        });

        // The Use button is visible only for downloaded songs, so the path sent here points to a
        // file already saved.
        holder.text_use.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stores the chosen path in Utilities.MusicGet and sends it to the Unity object
                // "MusicListManger" through "MusicGet". It then closes the screen with RESULT_OK,
                // which needs context to be an Activity.
                Utilities.MusicGet = myApplication.DonwnloadedSongsFolder + "/" + songList.get(position).getName() + ".mp3";
                UnityPlayer.UnitySendMessage("MusicListManger", "MusicGet", Utilities.MusicGet);
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Capitalizes each run of letters: the first becomes upper case and the rest lower case, and
     * other characters are left as they are. CASE_INSENSITIVE lets [a-z] match capitals too.
     * Example: "hELLO world-2x" gives "Hello World-2X", since the "x" after the digit forms its
     * own run.
     */
    private String capitalize(String line)
    {
        StringBuffer stringBuffer = new StringBuffer();
        Pattern regex = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher regexMatcher = regex.matcher(line);
        while (regexMatcher.find())
        {
            regexMatcher.appendReplacement(stringBuffer, regexMatcher.group(1).toUpperCase() + regexMatcher.group(2).toLowerCase());
        }
        return regexMatcher.appendTail(stringBuffer).toString();
    }

    /**
     * Switches the row to its progress state and builds a request with up to 5 retries 2 seconds
     * apart and progress reports every 100 ms. It checks that the destination stays inside the
     * downloads folder, then queues the request. The callbacks later set the song's status to
     * "process", then to "true" or "false", and update the row views passed in from the holder.
     */
    private void downloadFile(Context context, final int position, ImageView iv_dowload, RelativeLayout lv_progress, ProgressBar progressDownload, TextView txtProgress, TextView text_use, boolean isPlay)
    {
        try
        {
            lv_progress.setVisibility(View.VISIBLE);
            iv_dowload.setVisibility(View.GONE);
            text_use.setVisibility(View.GONE);
            String songName = songList.get(position).getName();
            DownloadRequest.Builder builder = new DownloadRequest.Builder()
                    .url(songList.get(position).getSong_url())
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(100, TimeUnit.MILLISECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1);

            // Each call builds its own DownloadManager, with a 3-thread pool, released once the
            // download ends.
            final DownloadManager downloadManager = new DownloadManager.Builder().context(context)
                    .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                    .threadPoolSize(3)
                    .build();

            // The destination is built from the song name, so a name holding path parts such as
            // "../" could point outside the folder; the check below rejects that.
            StringBuilder destinationPath = new StringBuilder();
            destinationPath.append(myApplication.DonwnloadedSongsFolder).append("/");
            destinationPath.append(songName + ".mp3");
            // When the path is rejected, the row goes back to the download icon and no request is
            // queued.
            if (!isInsideFolder(myApplication.DonwnloadedSongsFolder, destinationPath.toString()))
            {
                Log.e("ERROR: ", "Invalid song name: " + songName);
                lv_progress.setVisibility(View.GONE);
                iv_dowload.setVisibility(View.VISIBLE);
                return;
            }
            DownloadRequest downloadRequest = builder.destinationFilePath(destinationPath.toString())
                    .downloadCallback(new DownloadCallback()
                    {
                        @Override
                        public void onStart(int downloadId, long totalBytes)
                        {
                            Log.e("onStart: ", "");
                        }

                        @Override
                        public void onRetry(int downloadId)
                        {
                            Log.e("onRetry: ", "");
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes)
                        {
                            try
                            {
                                // Percent of bytes written, computed in long before the cast:
                                // 512000 of 1024000 bytes gives 50. A value over 100 has 100 taken
                                // off, so 150 shows 50. A totalBytes of 0 throws on the division,
                                // and the catch skips that update.
                                int progress = (int) ((bytesWritten * 100) / totalBytes);
                                if (progress > 100)
                                {
                                    progress = progress - 100;
                                }
                                txtProgress.setText(progress + "%");
                                progressDownload.setProgress(progress);

                                // Marking the song "process" makes any later rebind of this row
                                // show the progress bar rather than the download icon.
                                songList.get(position).setIsDownloaded("process");
                                iv_dowload.setVisibility(View.GONE);
                            } catch (Exception e)
                            {
                            }

                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath)
                        {
                            Log.e("onSuccess: ", "");
                            downloadManager.release();
                            try
                            {
                                lv_progress.setVisibility(View.GONE);
                                // The icon is made visible here, but notifyItemChanged below
                                // rebinds the row with status "true", which hides it and shows
                                // Use.
                                iv_dowload.setVisibility(View.VISIBLE);
                                txtProgress.setText("0%");
                                progressDownload.setProgress(0);
                                songList.get(position).setIsDownloaded("true");
                                // Copies the new status to each entry with the same id in
                                // MyApplication.songList, so lists built from it also see the song
                                // as downloaded.
                                for (int i = 0; i < MyApplication.songList.size(); i++)
                                {
                                    if (MyApplication.songList.get(i).getId().equals(songList.get(position).getId()))
                                    {
                                        MyApplication.songList.get(i).setIsDownloaded(songList.get(position).getIsDownloaded());
                                    }
                                }

                                myApplication.broadcastForFileSave(context, new File(destinationPath.toString()));
                                notifyItemChanged(position);
                            } catch (Error ioex)
                            {
                                Log.e("IOEXCEPTION: ", ioex.toString());
                            }
                        }

                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg)
                        {
                            Log.e("Failed Download: ", errMsg);
                            downloadManager.release();
                            // The song can be downloaded again.
                            songList.get(position).setIsDownloaded("false");
                            notifyItemChanged(position);
                        }
                    }).build();


            // Queues the request; the callbacks above run later, after downloadFile has returned.
            downloadManager.add(downloadRequest);

        } catch (Exception e)
        {
            // Setup exceptions, including an IOException from the path check, are only logged, and
            // the row keeps the progress state set at the start.
            Log.e("ERROR: ", e.toString());
        }
    }

    /**
     * Resolves both paths to canonical form, which removes "." and ".." and follows symbolic
     * links, then requires the target to start with the folder plus a separator. Example: folder
     * /data/songs accepts /data/songs/a.mp3 but rejects /data/songs2/a.mp3 and
     * /data/songs/../a.mp3, which resolves to /data/a.mp3.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException
    {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // A base that already ends in a separator, such as the root "/", is used as it is, so the
        // prefix never holds a doubled separator.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    public int getItemCount()
    {
        return songList.size();
    }

    public void setSelectedPosition(int pos)
    {
        selectedPos = pos;
    }

    /**
     * Holds each row's views, looked up once when the row is inflated, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout ll_main;
        ImageView iv_play, iv_dowload;
        TextView text_use, text_songName, text_songDuration, txtProgress;
        RelativeLayout lv_progress;
        ProgressBar progressDownload;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            iv_play = itemView.findViewById(R.id.iv_play);
            text_songName = itemView.findViewById(R.id.text_songName);
            text_songDuration = itemView.findViewById(R.id.text_songDuration);
            text_use = itemView.findViewById(R.id.text_use);

            iv_dowload = itemView.findViewById(R.id.iv_dowload);
            lv_progress = itemView.findViewById(R.id.lv_progress);
            progressDownload = itemView.findViewById(R.id.progressDownload);
            txtProgress = itemView.findViewById(R.id.txtProgress);
        }
    }

    SparseBooleanArray mSparseBooleanArray;
    /**
     * Starts empty, so the adapter shows no rows until setList is called.
     */
    ArrayList<sp_OnlineSongData> songList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it show after the next notify; then
     * redraws every row.
     */
    public void setList(ArrayList<sp_OnlineSongData> songList)
    {
        this.songList = songList;
        notifyDataSetChanged();
    }


}
