package net.briverix.blackboxservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The README's start command (mvn test -Dtest=LaunchApp): starts the backend replacement from stubs/server
 * unless the blackbox.server setting already names a server, launches the launcher activity that the
 * manifest names under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        if (System.getProperty("blackbox.server") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("blackbox.server", "http://127.0.0.1:" + server.port());
        }
        System.out.println("Backend: " + System.getProperty("blackbox.server"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        AppTest.waitUntil(() -> true);
        System.out.println("Screen of " + cls.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    /** Prints the text of each view that is shown on the screen (not the pager's pages beside it). */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
