/*
 * Holds one server category's id, name and image address. Only the name can be read back, and the
 * category tabs display it.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses;

/**
 * One music category from the server.
 */
public class sp_OnlineSongCategory {
    private String id, cate_name, img_url;

    public void setId(String id) {
        this.id = id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
