/*
 * Holds one server song's fields plus two pieces of list state: a download status kept as a string
 * and a playing flag. Each field has a plain getter and setter, except categoryid, which has only
 * a setter. Nothing is validated. A status string outside the three documented values is stored
 * and returned unchanged, and the flag defaults to false.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses;

/**
 * One song from the server's music list. isDownloaded is "true", "false", or "process" while it
 * downloads.
 */
public class sp_OnlineSongData {
    private String id, name, file, categoryid, cate_name, song_url, isDownloaded;
    private boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getSong_url() {
        return song_url;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
