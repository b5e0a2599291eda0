package net.briverix.blackboxservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend replacement (stubs/server) runs in-process and the app points at it. */
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Spinners report a selection once, when laid out, as on a device (Robolectric's default reports it twice).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = BackendServer.start(0);
        System.setProperty("blackbox.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("blackbox.server");
    }

    @Before
    public void signedOut() {
        PreferenceFile.getInstance().logout();
    }

    /** Stores what a successful login stores, for screens a signed-in user reaches. */
    protected void signIn(String custId, String userName, String userType) {
        PreferenceFile prefs = PreferenceFile.getInstance();
        prefs.saveData(null, "custId", custId);
        prefs.saveData(null, "userName", userName);
        prefs.saveData(null, "UserType", userType);
    }

    /** Stores the Dashboard menu, opens the Dashboard, taps the tile with the label and starts the screen it opens. */
    protected static <T extends Activity> T fromTile(String menu, String label, Class<T> screen) {
        PreferenceFile.getInstance().saveData(null, "menu", menu);
        Dashboard dashboard = start(Dashboard.class, null);
        RecyclerView tiles = dashboard.findViewById(R.id.rvRecycle);
        waitUntil(() -> texts(tiles).contains(label));
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (texts(tile).trim().equals(label)) tile.findViewById(R.id.ll_layout).performClick();
        }
        Intent next = waitForStarted(dashboard);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), 20 s at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits for a dialog showing the text and returns it. */
    protected static Dialog waitForDialog(String text) {
        try {
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            Dialog last = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog saying \"" + text + "\"; the latest says: "
                    + (last == null ? "nothing" : texts(last.getWindow().getDecorView())));
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * With the screen's photo dialog showing: chooses the gallery, hands the screen a new JPEG and crops it
     * with the cropper stand-in, whose result goes back to the screen (or its fragment).
     */
    protected static void pickAndCrop(Activity screen) throws IOException {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // "Choose from Gallery"
        Intent gallery = waitForStarted(screen);
        File jpeg = new File(screen.getCacheDir(), System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        Intent cropIntent = waitForStarted(screen);
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        for (View v : crop.findViewById(android.R.id.content).getTouchables()) if (v instanceof Button) v.performClick();
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent waitForStarted(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** All text the shown views hold, one line each. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
