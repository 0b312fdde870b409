package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses;

/**
 * One device song from MediaStore; duration is in milliseconds, as a string.
 */
public class sp_AudioData {
    public String songPath;
    public String duration;
    public String folderName;
    public boolean isPlaying = false;

    public String getSongPath() {
        return songPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
