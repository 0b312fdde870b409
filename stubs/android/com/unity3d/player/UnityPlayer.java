// Stand-in for Unity's UnityPlayer (not the real engine): a plain dark view that logs the messages sent to it.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(24, 24, 32));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Logs the message as gameObject.method(message) under the tag "Unity". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public View getView() {
        return this;
    }

    public void pause() {}

    public void resume() {}

    public void start() {}

    public void stop() {}

    public void lowMemory() {}

    public void configurationChanged(Configuration newConfig) {}

    public void windowFocusChanged(boolean hasFocus) {}

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void destroy() {}
}
