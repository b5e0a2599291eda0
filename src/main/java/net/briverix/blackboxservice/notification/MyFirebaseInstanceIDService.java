/*
 * Runs when Firebase refreshes the instance ID token. It fetches the current token and instance
 * ID, then logs the ID and the device's ANDROID_ID. It stores the token under "fcmtoken" and the
 * ANDROID_ID under "deviceid" through PreferenceFile, so other code can read both values later.
 */
package net.briverix.blackboxservice.notification;

import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        Log.e("id-->", "Refreshed id: ");
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        String refreshedIdtoken = FirebaseInstanceId.getInstance().getId();
        Log.e("Token-->", "Refreshed token received");
        Log.e("id-->", "Refreshed id: " + refreshedIdtoken);
        Log.e("deviceid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Each refresh overwrites the earlier "fcmtoken" value. The stored value is whatever
        // getToken returned at this moment.
        PreferenceFile.getInstance().saveData(this, "fcmtoken", refreshedToken);

        // The ANDROID_ID is read from Settings.Secure a second time here rather than reused from
        // the log line above. Both reads query the same setting.
        PreferenceFile.getInstance().saveData(this, "deviceid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

    }

}
