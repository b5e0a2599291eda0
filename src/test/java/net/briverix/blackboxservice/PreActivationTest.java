package net.briverix.blackboxservice;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreActivationTest extends AppTest {
    /** An NV21 frame of the camera's preview size showing a Code 128 barcode of the text. */
    private static byte[] frame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int W = size.width, H = size.height;
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, W, H);
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) nv21[y * W + x] = (byte) (code.get(x, y) ? 0 : 255);
        return nv21;
    }

    private static View tile(Dashboard dashboard, String heading) {
        RecyclerView tiles = dashboard.findViewById(R.id.rvRecycle);
        waitUntil(() -> texts(tiles).contains(heading));
        for (int i = 0; ; i++) {
            View t = tiles.getChildAt(i);
            if (texts(t).contains(heading)) return t.findViewById(R.id.ll_layout);
        }
    }

    @Test
    public void scannedBoxesAreSentForPreActivation() throws Exception {
        signIn("101", "dealer1", "Dealer");
        PreferenceFile.getInstance().saveData(null, "menu", "Sim Pre-Activation,Stock");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());   // the scanner's own preview then starts as on a device
        Dashboard dashboard = start(Dashboard.class, null);
        tile(dashboard, "Sim Pre-Activation").performClick();
        Intent scan = waitForStarted(dashboard);
        assertEquals("1", scan.getStringExtra("statusFlag"));
        MainActivity scanner = start(MainActivity.class, scan);
        MyZXingScannerView view = (MyZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);

        String[] scanned = {"861234050000078", "861234050000086", "861234050000045", "861234050000078"};
        AlertDialog result = null;
        for (String imei : scanned) {
            if (result != null) {
                result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();                     // Scan Next
                waitUntil(() -> true);
            }
            view.onPreviewFrame(frame(imei, camera), camera);
            result = (AlertDialog) waitForDialog(imei);
        }
        result.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();                        // View All
        Intent all = waitForStarted(scanner);
        assertEquals(PreActivationBox.class.getName(), all.getComponent().getClassName());

        PreActivationBox box = start(PreActivationBox.class, all);
        RecyclerView rows = box.findViewById(R.id.rvRecycler);
        waitUntil(() -> rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (texts(rows.getChildAt(i)).contains("861234050000045")) rows.getChildAt(i).findViewById(R.id.ivCross).performClick();
        }
        waitUntil(() -> rows.getChildCount() == 2 && !texts(rows).contains("861234050000045"));
        box.findViewById(R.id.tvSubmit).performClick();
        Dialog plan = ShadowDialog.getLatestDialog();
        plan.findViewById(R.id.tvTwo).performClick();                                               // 2 Year
        ((AlertDialog) waitForDialog("Data Submit Successfully")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = waitForStarted(box);
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());

        Dashboard again = start(Dashboard.class, home);
        tile(again, "Stock").performClick();
        Stock stock = start(Stock.class, waitForStarted(again));
        waitUntil(() -> texts(stock.getWindow().getDecorView()).contains("Pre-activation 2 Year: 2"));
        String counts = texts(stock.getWindow().getDecorView());
        assertTrue(counts, counts.contains("One Year Activated: 1") && counts.contains("Pre-activation 1 Year: 1"));
    }
}
