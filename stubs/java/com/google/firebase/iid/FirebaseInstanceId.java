// Small stand-in for Firebase's instance-id service (com.google.firebase:firebase-iid), written for
// this project because no registry here serves it. Only what the app calls is provided.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An instance id and token made on the device (random UUID-based values), generated once and kept
 * in the SharedPreferences file "firebase_iid" so they stay the same. No server is involved, so
 * the token is not a real push token. The context comes from {@link FirebaseInstanceIdService};
 * before that service has been created, both getters return null.
 */
public class FirebaseInstanceId {
    private static final String PREFS = "firebase_iid";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context appContext;

    private FirebaseInstanceId() {
    }

    static synchronized void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The stored token, made on first use; null if no context is known yet. */
    public String getToken() {
        return value(KEY_TOKEN);
    }

    /** The stored instance id, made on first use; null if no context is known yet. */
    public String getId() {
        return value(KEY_ID);
    }

    private static synchronized String value(String key) {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            value = KEY_ID.equals(key) ? uuid.substring(0, 11)
                    : uuid + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }
}
