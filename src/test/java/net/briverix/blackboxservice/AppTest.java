package net.briverix.blackboxservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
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
import java.net.InetSocketAddress;
import java.util.Arrays;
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
        return fromTile(start(Dashboard.class, null), label, screen);
    }

    /** Taps the tile (of the Dashboard or the status counts) with the label and starts the screen it opens. */
    protected static <T extends Activity> T fromTile(Activity grid, String label, Class<T> screen) {
        Intent next = tapTile(grid, label);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** Taps the tile that has the label as a line; returns what it starts. */
    protected static Intent tapTile(Activity grid, String label) {
        RecyclerView tiles = grid.findViewById(R.id.rvRecycle);
        waitUntil(() -> texts(tiles).contains(label));
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (Arrays.asList(texts(tile).split("\n")).contains(label)) tile.findViewById(R.id.ll_layout).performClick();
        }
        return waitForStarted(grid);
    }

    /** Runs the steps while the app's server address leads nowhere, as when the network is down. */
    protected static void offline(Runnable steps) {
        String up = System.getProperty("blackbox.server");
        System.setProperty("blackbox.server", "http://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("blackbox.server", up);
        }
    }

    /** Runs the steps while the app's server answers every request with HTTP 500 and no body. */
    protected static void failing(Runnable steps) throws IOException {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", x -> { x.sendResponseHeaders(500, -1); x.close(); });
        broken.start();
        String up = System.getProperty("blackbox.server");
        System.setProperty("blackbox.server", "http://127.0.0.1:" + broken.getAddress().getPort());
        try {
            steps.run();
        } finally {
            System.setProperty("blackbox.server", up);
            broken.stop(0);
        }
    }

    /**
     * Queues vehicles as the app does: UploadDetail's form (the first customer, state and city, one photo) submitted
     * once per IMEI and registration number, the server going away after the IMEI check, so that each entry stays queued.
     */
    protected static void queueOffline(String... imeiAndRegNo) throws IOException {
        UploadDetail ud = start(UploadDetail.class, new Intent());
        Spinner customer = ud.findViewById(R.id.spCustId), state = ud.findViewById(R.id.spState), city = ud.findViewById(R.id.spCity);
        waitUntil(() -> customer.getCount() > 1 && state.getCount() > 1);
        customer.setSelection(1);
        state.setSelection(1);
        waitUntil(() -> city.getCount() > 1 && ((TextView) ud.findViewById(R.id.edReDocNumber)).length() > 0);
        city.setSelection(1);
        photo(ud, R.id.ivInstallationOne, uploaded(ud));
        for (int i = 0; i < imeiAndRegNo.length; i += 2) {
            ((TextView) ud.findViewById(R.id.edIMEI)).setText(imeiAndRegNo[i]);
            for (int id : new int[]{R.id.edRegistration, R.id.edChasis, R.id.edReChasis, R.id.edEnginNo, R.id.edReEnginNo})
                ((TextView) ud.findViewById(id)).setText(imeiAndRegNo[i + 1]);
            ud.findViewById(R.id.tvSubmit).performClick();   // the IMEI check, while the server is there
            long queued = i / 2 + 1;
            offline(() -> waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()   // its submit fails
                    && texts(d.getWindow().getDecorView()).contains("could not reach the server")).count() == queued));
        }
    }

    /** On the screen's first tab, the queued vehicle's row shows its registration and its live-status icon opens that box. */
    protected static void queuedRowOpensLiveStatus(Activity screen, String imei, String regNo) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView queued = screen.findViewById(R.id.rvRecycler);
        waitUntil(() -> queued.getChildCount() == 1);
        assertTrue(texts(queued).contains(regNo));
        queued.getChildAt(0).findViewById(R.id.ivLivestatus).performClick();
        Intent live = waitForStarted(screen);
        assertEquals(DetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(imei, live.getStringExtra("bbid"));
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

    /** Picks a photo from the gallery for the slot, crops it and waits until its upload is done. */
    protected static void photo(Activity screen, int slot, BooleanSupplier uploaded) throws IOException {
        ImageView view = screen.findViewById(slot);
        Drawable before = view.getDrawable();
        view.performClick();
        pickAndCrop(screen);
        waitUntil(() -> view.getDrawable() != before && uploaded.getAsBoolean());
    }

    /** UploadDetail's upload is done once its progress bar is hidden. */
    protected static BooleanSupplier uploaded(UploadDetail ud) {
        return () -> ud.pdDialog.getVisibility() != View.VISIBLE;
    }

    /** The next activity the given one started, waiting for it; the permission requests a screen makes are passed over. */
    protected static Intent waitForStarted(Activity from) {
        waitUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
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
