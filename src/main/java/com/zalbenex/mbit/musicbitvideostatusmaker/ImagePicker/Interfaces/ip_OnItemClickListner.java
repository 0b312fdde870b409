/*
 * Callback for a tapped picker item, receiving that item's data object.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces;

public interface ip_OnItemClickListner<T> {
    void onItemClick(T object);
}
