/*
 * Calls MyApplication.onCreate three times on a cleared install, offline, online and online again,
 * and counts the lines of the server's tokens.txt. The device token must be sent once, only when a
 * network is present, and not again. The download and temp image folders must exist afterwards. A
 * second test feeds a OneSignal opened-notification intent to its receiver and checks the VIEW
 * intent started for the payload's URL.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.onesignal.NotificationOpenedReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Start-up (device token sent once per install, folders) and opened pushes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * One line is kept for each token received; a missing file means none have arrived.
     */
    private static List<String> tokens(File data) throws Exception {
        File f = new File(data, "tokens.txt");
        return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
    }

    /**
     * A null active network reads as offline, and a connected Wi-Fi network as online.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void deviceTokenIsSentOnceAndWaitsForANetwork() throws Exception {
        File data = TestSupport.serverData();
        MyApplication app = MyApplication.getInstance();
        // a new install
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        // tokens.txt may already hold lines from earlier runs, so counts are taken relative to
        // this baseline.
        int before = tokens(data).size();

        setOnline(false);
        app.onCreate();
        // Half a second lets any background send happen before checking that nothing arrived
        // offline.
        Thread.sleep(500);
        assertEquals(before, tokens(data).size());

        setOnline(true);
        app.onCreate();
        assertTrue(TestSupport.idleUntil(5000, () -> tokens(data).size() == before + 1));
        // Each line is tab-separated: the first field must equal the asserted app id, and the
        // second must be a non-empty token.
        String[] sent = tokens(data).get(before).split("\t");
        assertEquals("mbit-stand-in-app", sent[0]);
        assertTrue(sent[1].length() > 0);

        // Preferences now mark the token as sent, so this third call must add nothing. The sleep
        // and a single pass of idling give any send a chance to show up.
        app.onCreate();
        Thread.sleep(1000);
        TestSupport.idleUntil(0, () -> true);
        assertEquals(before + 1, tokens(data).size());
        assertTrue(new File(MyApplication.DonwnloadedSongsFolder).isDirectory());
        assertTrue(new File(MyApplication.tempImagesFolder).isDirectory());
    }

    @Test
    public void openedPushOpensItsLaunchUrl() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The "custom" field is itself a JSON string, whose "u" key holds the launch URL.
        JSONObject custom = new JSONObject().put("i", "n-1").put("u", "https://example.org/news");
        JSONObject payload = new JSONObject().put("alert", "New templates").put("custom", custom.toString());
        Intent opened = new Intent(app, NotificationOpenedReceiver.class)
                .putExtra("onesignalData", payload.toString())
                .putExtra("androidNotificationId", 1);
        // The receiver is called directly; idling the main looper then runs any work it posted.
        new NotificationOpenedReceiver().onReceive(app, opened);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The app's handler opens the URL as a new, cleared task (OneSignal's own open follows it).
        Intent view = shadowOf(app).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/news"), view.getData());
        // Compared for equality, so no flag other than NEW_TASK and CLEAR_TASK may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, view.getFlags());
    }
}
