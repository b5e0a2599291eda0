// Small stand-in for Firebase's instance-id service (com.google.firebase:firebase-iid), written for
// this project because no registry here serves it. Only what the app calls is provided.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain started service: each start calls {@link #onTokenRefresh()} and then stops. It also
 * hands its application context to {@link FirebaseInstanceId}, whose getInstance() takes none.
 */
public class FirebaseInstanceIdService extends Service {

    public FirebaseInstanceIdService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.init(getApplicationContext());
    }

    /** Called when the token is (re)made; subclasses read it with FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.init(getApplicationContext());
        try {
            onTokenRefresh();
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
