package com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.ModelClasses;

/**
 * One device image from MediaStore; imageCount is how many times it is in the selection.
 */
public class ip_ImageData {
    public String imagePath;
    public String folderName;
    public int imageCount = 0;

    public String getImagePath() {
        return imagePath;
    }
}
