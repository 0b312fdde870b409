// Stand-in for AppUpdater's AppUpdaterUtils (not the real library): asks the stand-in server for the latest version.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class AppUpdaterUtils {
    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reads appupdater.url from the asset server.properties, GETs it on a background thread and
     * reports the result on the main thread.
     */
    public void start() {
        final String url;
        final String currentVersion;
        try {
            // The address comes from an asset in this stub, whereas the library's AppUpdaterUtils
            // takes its update source from setter calls on this object.
            url = readUpdateUrl();
        } catch (IOException e) {
            report(null, null, AppUpdaterError.CONFIG_ERROR);
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            report(null, null, AppUpdaterError.CONFIG_ERROR);
            return;
        }
        currentVersion = installedVersion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = get(url.trim());
                } catch (IOException e) {
                    report(null, null, AppUpdaterError.NETWORK_NOT_AVAILABLE);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    Update update = new Update(json.getString("latestVersion"));
                    // A different string counts as an update in this stub, so a server version
                    // lower than the installed one still gives true, unlike the library, which
                    // compares the versions part by part.
                    report(update, !update.getLatestVersion().equals(currentVersion), null);
                } catch (JSONException e) {
                    report(null, null, AppUpdaterError.JSON_ERROR);
                }
            }
        }, "AppUpdaterUtils").start();
    }

    private String readUpdateUrl() throws IOException {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open("server.properties");
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties.getProperty("appupdater.url");
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void report(final Update update, final Boolean isUpdateAvailable, final AppUpdaterError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(update, isUpdateAvailable);
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }
}
