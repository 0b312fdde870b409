/*
 * A one-method callback that hands over the clicked object, typed as T.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Interfaces;

public interface sp_OnItemClickListner<T> {
    void onItemClick(T object);
}
