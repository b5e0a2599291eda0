/*
 * Saves and reads string values under fixed keys in the app's "Tasks" preferences, through a
 * lazily created singleton. logout wipes the whole file and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package net.briverix.blackboxservice.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import net.briverix.blackboxservice.model.VehicleModel;

public class PreferenceFile {
    public static final String ID = "custId";
    public static final String USER_NAME = "userName";
    public static final String KYC_TYPE = "kycType";
    public static final String PASSWORD = "password";
    public static final String IMEI = "IMEI";
    public static final String DEVICE_ID = "deviceid";
    public static final String FCM_TOKEN = "fcmtoken";
    public static final String USER_TYPE = "UserType";
    public static final String EMAIL = "email";

    public static final String ContractIMEI = "contract_IMEI";
    public static final String custSpinner = "custSpinner";
    public static final String MENU = "menu";
    public static final String SP_POSITION = "0";
    /**
     * This static list belongs to the class, not the preferences, so logout does not empty it.
     */
    public static final ArrayList<VehicleModel> vehicles = new ArrayList<>();

    /**
     * Set by the constructor, so every new PreferenceFile rebinds it. saveData writes through this
     * field, while getPreferenceData fetches the preferences again.
     */
    private static SharedPreferences sharedPreferences;
    private static PreferenceFile instance;

    public static PreferenceFile getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new PreferenceFile();
        return instance;
    }

    /**
     * AppController.onCreate must have run first, or getGlobalPefs dereferences a null context.
     */
    public PreferenceFile() {
        sharedPreferences = AppController.getGlobalPefs();
    }

    public void saveData(Context cnt, String key, String value) {
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, value);
        // apply writes to disk in the background but updates memory at once, so an immediate read
        // sees the new value.
        sharedPreferencesEditor.apply();
    }

    public String getPreferenceData(Context cnt, String key) {
        SharedPreferences sharedPreferences = AppController.getGlobalPefs();
        // Returns null for a key that was never saved or that logout has cleared.
        return sharedPreferences.getString(key, null);
    }

    public void logout()
    {
        // clear empties the whole "Tasks" file, including anything written through AppController's
        // other preference getters.
        AppController.getGlobalPefs().edit().clear().apply();
        instance = null;
    }

}//end of the prefernces...
