/*
 * Exercises the barcode scanner in MainActivity with a Robolectric camera. Setup grants the camera
 * permission, registers a camera and sets a 640×480 preview size. scan draws a Code 128 barcode
 * into a frame of that size and hands it to the scanner view as its next preview frame. One test
 * follows a scan to the upload screen. The other scans boxes for pre-activation, removes one,
 * submits and checks the Stock counts, then pauses and resumes the scanner to show its camera
 * thread ends and restarts.
 */
package net.briverix.blackboxservice;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The barcode scanner (MainActivity with MyZXingScannerView), fed preview frames that hold real barcodes. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {
    /**
     * Opened in setup only to reach the shared camera parameters and to be passed to
     * onPreviewFrame.
     */
    private Camera camera;

    @Before
    public void camera() {
        signIn("101", "dealer1", "Dealer");
        // Granted before any activity starts, so the scanner can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());   // the scanner's own preview then starts as on a device
        camera = Camera.open(); // shares its parameters with the scanner's camera (Robolectric keeps them per camera id)
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
    }

    /** The scanner's next camera frame (NV21, the camera's preview size) showing a Code 128 barcode of the IMEI. */
    private void scan(MyZXingScannerView view, String imei) throws Exception {
        // The size comes from the parameters set in camera(), 640×480, so the frame matches what
        // the scanner expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The barcode is requested at 600×160 (w − 40 by h / 3), leaving a white margin around it
        // in the frame.
        BitMatrix code = new MultiFormatWriter().encode(imei, BarcodeFormat.CODE_128, w - 40, h / 3);
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter size:
        // 640×480×3/2 = 460800 bytes, the first 307200 of them luminance.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the picture has no colour; the next fill turns the luminance
        // plane white.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, w * h, (byte) 255);
        // Centres the barcode: at 600×160 it starts at column 20 and row 160.
        int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) frame[(top + y) * w + left + x] = 0;
        view.onPreviewFrame(frame, camera);
    }

    private static Set<Thread> cameraThreads() {
        // Threads are matched by name; comparing the set before and after a pause shows whether
        // the scanner's thread ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CameraHandlerThread")).collect(Collectors.toSet());
    }

    /** The scanner the activity shows, its camera set up. */
    private static MyZXingScannerView scanner(MainActivity main) {
        // The scanner view is the activity's content view, the first child of
        // android.R.id.content; it gains children once its camera preview is set up.
        MyZXingScannerView view = (MyZXingScannerView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> view.getChildCount() > 0);
        return view;
    }

    @Test
    public void scannedBarcodeOpensUploadWithItsImei() throws Exception {
        SelectMethod home = start(SelectMethod.class, null);
        home.findViewById(R.id.cvScan).performClick();
        // MainActivity is started with the intent SelectMethod fired on the tap, so the scanner
        // sees the same extras.
        MainActivity main = start(MainActivity.class, waitForStarted(home));
        scan(scanner(main), "861234050000078");
        Intent next = waitForStarted(main);
        assertEquals(UploadTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("861234050000078", next.getStringExtra("bbid"));
        assertEquals("861234050000078", PreferenceFile.getInstance().getPreferenceData(null, "IMEI"));
    }

    @Test
    public void scannedBoxesAreSentForPreActivation() throws Exception {
        PreferenceFile.getInstance().saveData(null, "menu", "Sim Pre-Activation,Stock");
        Intent scanning = tapTile(start(Dashboard.class, null), "Sim Pre-Activation");
        // The tile starts the scanner with statusFlag 1, and the controller below launches it with
        // that same intent.
        assertEquals("1", scanning.getStringExtra("statusFlag"));
        // Built through a controller rather than start, so the same activity can be paused and
        // resumed at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, scanning).setup();
        MyZXingScannerView view = scanner(controller.get());
        AlertDialog result = null;
        // The last IMEI repeats the first; the box list later holds three rows, so the repeated
        // scan adds no row.
        for (String imei : new String[]{"861234050000078", "861234050000086", "861234050000045", "861234050000078"}) {
            // result is null only on the first pass; each later pass clears the previous dialog
            // with its positive button before the next frame.
            if (result != null) {
                result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();                     // Scan Next
                waitUntil(() -> true);
            }
            scan(view, imei);
            result = (AlertDialog) waitForDialog(imei);
        }
        result.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();                            // View All
        Intent all = waitForStarted(controller.get());
        assertEquals(PreActivationBox.class.getName(), all.getComponent().getClassName());

        PreActivationBox box = start(PreActivationBox.class, all);
        RecyclerView rows = box.findViewById(R.id.rvRecycler);
        waitUntil(() -> rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Rows are searched rather than indexed, because their order is not assumed; the cross
            // removes the box ending 045.
            if (texts(rows.getChildAt(i)).contains("861234050000045")) rows.getChildAt(i).findViewById(R.id.ivCross).performClick();
        }
        waitUntil(() -> rows.getChildCount() == 2 && !texts(rows).contains("861234050000045"));
        box.findViewById(R.id.tvSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTwo).performClick();                     // 2 Year
        ((AlertDialog) waitForDialog("Data Submit Successfully")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = waitForStarted(box);
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());

        Stock stock = fromTile(start(Dashboard.class, home), "Stock", Stock.class);
        // The two remaining boxes, submitted on the two-year plan, appear under the two-year
        // pre-activation count.
        waitUntil(() -> texts(stock.getWindow().getDecorView()).contains("Pre-activation 2 Year: 2"));
        String counts = texts(stock.getWindow().getDecorView());
        assertTrue(counts, counts.contains("One Year Activated: 1") && counts.contains("Pre-activation 1 Year: 1"));

        // Back to the scanner: paused, it releases the camera and ends the camera thread; resumed, it opens it again and scans on.
        Set<Thread> before = cameraThreads();
        controller.pause();
        // Pausing should end exactly one CameraHandlerThread, so the set shrinks by one.
        waitUntil(() -> cameraThreads().size() == before.size() - 1);
        controller.resume();
        // The thread started on resume is the one missing from before; its looper is idled so the
        // camera opens, then the main looper so the preview reaches the view, before the last
        // frame is fed.
        Thread cameraThread = cameraThreads().stream().filter(t -> !before.contains(t)).findFirst().get();
        shadowOf(((HandlerThread) cameraThread).getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        scan(view, "861234050000052");
        waitForDialog("861234050000052");
    }
}
