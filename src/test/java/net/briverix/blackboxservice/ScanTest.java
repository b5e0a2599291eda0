package net.briverix.blackboxservice;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The barcode scanner (MainActivity with MyZXingScannerView), fed preview frames that hold real barcodes. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {
    private Camera camera;

    @Before
    public void camera() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera = Camera.open(); // shares its parameters with the scanner's camera (Robolectric keeps them per camera id)
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
    }

    /** The scanner's next camera frame (NV21, the camera's preview size) showing a Code 128 barcode of the IMEI. */
    private void scan(MyZXingScannerView view, String imei) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        BitMatrix code = new MultiFormatWriter().encode(imei, BarcodeFormat.CODE_128, w - 40, h / 3);
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, w * h, (byte) 255);
        int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) frame[(top + y) * w + left + x] = 0;
        view.onPreviewFrame(frame, camera);
    }

    /** The scanner started by the intent, its camera set up. */
    private static MyZXingScannerView scanner(MainActivity main) {
        MyZXingScannerView view = (MyZXingScannerView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> view.getChildCount() > 0);
        return view;
    }

    @Test
    public void scannedBarcodeOpensUploadWithItsImei() throws Exception {
        signIn("101", "Sharma Auto Electricals", "Dealer");
        SelectMethod home = start(SelectMethod.class, null);
        home.findViewById(R.id.cvScan).performClick();
        MainActivity main = start(MainActivity.class, waitForStarted(home));
        scan(scanner(main), "861234050000078");
        Intent next = waitForStarted(main);
        assertEquals(UploadTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("861234050000078", next.getStringExtra("bbid"));
        assertEquals("861234050000078", PreferenceFile.getInstance().getPreferenceData(null, "IMEI"));
    }

    @Test
    public void preActivationScansGatherWithoutRepeatsAndViewAllOpensTheList() throws Exception {
        signIn("101", "Sharma Auto Electricals", "Dealer");
        PreferenceFile.getInstance().saveData(null, "menu", "Sim Pre-Activation");
        Dashboard dashboard = start(Dashboard.class, null);
        DashboardTest.tiles(dashboard).get(0).performClick();
        MainActivity main = start(MainActivity.class, waitForStarted(dashboard));
        MyZXingScannerView view = scanner(main);
        for (String imei : new String[]{"861234050000078", "861234050000060", "861234050000078"}) {
            scan(view, imei);
            AlertDialog result = (AlertDialog) waitForDialog(imei);
            assertEquals("Scan Result", texts(result.getWindow().getDecorView()).split("\n")[0]);
            result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> !result.isShowing());
        }
        scan(view, "861234050000086");
        ((AlertDialog) waitForDialog("861234050000086")).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent next = waitForStarted(main);
        assertEquals(PreActivationBox.class.getName(), next.getComponent().getClassName());
        List<String> list = new ArrayList<>(next.getStringArrayListExtra("list"));
        Collections.sort(list);
        assertEquals(Arrays.asList("861234050000060", "861234050000078", "861234050000086"), list);
    }
}
