package com.zalbenex.mbit.musicbitvideostatusmaker.Globals;

import android.graphics.Bitmap;

/**
 * The editor's settings and the values screens hand to each other. Start1 is "category/particle".
 */
public class Utilities {
    public static String MusicGet = "";
    public static String ChangeBgImage = "";
    public static String Start1 = "1/0";
    public static int ParticlePosition = 0;
    public static String BeatController = "10";
    public static String SimulationController = "0";
    public static String NameChange = "";
    public static String savedPath = "";
    public static Bitmap selectedBitmap;
    public static int catPosition = 0;
    public static boolean fromMain = false;
}
