// Stand-in for play-services-iid's InstanceID (not the real library): a random per-install token kept in SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFS = "stub_instance_id";
    private static final String KEY = "token";
    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** Returns the same token on every call for this install; the arguments are not used. */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY, token).commit();
            }
            return token;
        }
    }
}
