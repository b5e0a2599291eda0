/*
 * Application subclass that, when the process starts, stores itself and the application context in
 * static fields and initializes Fresco, so that static helpers can reach a context and the shared
 * preferences.
 */
package net.briverix.blackboxservice.retrofit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;

public class AppController extends Application {

    /**
     * Both statics stay null until onCreate runs.
     */
    public static AppController mInstance;
    public static Context mContext;

    public static final String TAG = "AppController";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        // Application.onCreate runs before any activity, so Fresco is ready before any of its
        // views inflate.
        Fresco.initialize(this);
    }

    public static AppController getInstance() {
        return mInstance;
    }

    static public Context getContext() {
        return mContext;
    }

    /**
     * All three preference getters open the same private file, "Tasks", so keys written through
     * one are visible through the others.
     */
    public static SharedPreferences getSharedPreferences() {
        return AppController.getContext().getSharedPreferences("Tasks", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalPefs() {
        return AppController.getContext().getSharedPreferences("Tasks", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getIdPrefs() {
        return AppController.getContext().getSharedPreferences("Tasks", Context.MODE_PRIVATE);
    }
}//end of the app controller...
