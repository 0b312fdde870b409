package com.zalbenex.mbit.musicbitvideostatusmaker.SplashData;

import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in: decodes nothing. It looks the given value up in the settings file shipped with the app
 * (assets/server.properties), which names for each value of Globals/Apis the address to use, here
 * the stand-in server on this machine. A value not listed comes back as it is.
 */
public class AESUtils {
    private static Properties settings;

    public static synchronized String decrypt(String value) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = MyApplication.getInstance().getAssets().open("server.properties")) {
                settings.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return settings.getProperty(value, value);
    }
}
