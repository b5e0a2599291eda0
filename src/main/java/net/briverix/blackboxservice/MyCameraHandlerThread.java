/*
 * Runs on its own background looper: it opens a camera by id there, then posts the wrapped camera
 * to the main looper, where the scanner view sets up its preview.
 */
package net.briverix.blackboxservice;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;

public class MyCameraHandlerThread extends HandlerThread {
    private static final String LOG_TAG = "CameraHandlerThread";

    private MyBarcodeScannerView mScannerView;

    public MyCameraHandlerThread(MyBarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        mScannerView = scannerView;
        // The thread is started in the constructor so that getLooper in startCamera has a looper
        // to return.
        start();
    }

    public void startCamera(final int cameraId) {
        // open the camera on this background thread, then hand it to the view on the main thread
        Handler localHandler = new Handler(getLooper());
        localHandler.post(new Runnable() {
            @Override
            public void run() {
                // The camera opens on this background thread so that the main thread does not wait
                // for it.
                final Camera camera = CameraUtils.getCameraInstance(cameraId);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // setupCameraPreview works with the view, so it runs on the main looper.
                        mScannerView.setupCameraPreview(CameraWrapper.getWrapper(camera, cameraId));
                    }
                });
            }
        });
    }
}
