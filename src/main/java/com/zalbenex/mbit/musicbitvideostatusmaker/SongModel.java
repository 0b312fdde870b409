/*
 * Holds one template entry with every server value kept as a string, including the view count and
 * the flags. Callers therefore compare text such as "true" instead of reading booleans. The only
 * non-string field is playing, which records display state rather than server data.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

/**
 * One template from the server's video list. isDownloaded is "true", "false", or "processing"
 * while its files download.
 */
public class SongModel {
    private String id, name, view_cnt, directory, pat_m_id, pat_c_id, timeago, categoryid, cate_name;
    /**
     * Strings rather than booleans, so the three download states fit in one field.
     */
    private String imageUrl, songUrl, isDownloaded, isFavorite;
    /**
     * Defaults to false, so a new model starts as not playing until a list sets it.
     */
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

    public String getView_cnt() {
        return view_cnt;
    }

    public void setView_cnt(String view_cnt) {
        this.view_cnt = view_cnt;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setPat_m_id(String pat_m_id) {
        this.pat_m_id = pat_m_id;
    }

    public String getPat_c_id() {
        return pat_c_id;
    }

    public void setPat_c_id(String pat_c_id) {
        this.pat_c_id = pat_c_id;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
