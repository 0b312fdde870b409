/*
 * Reports whether the system ConnectivityManager has an active network that is connected.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SplashData;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Globals {

    /**
     * Whether the device has a connected network.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both leave info null, and the
        // method then returns false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
