package net.briverix.blackboxservice;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * Camera scanner view in the manner of the barcodescanner library's BarcodeScannerView, except
 * that the camera is opened on a MyCameraHandlerThread. The camera preview and the viewfinder are
 * the library's own views. Subclasses decode the frames in onPreviewFrame.
 */
public abstract class MyBarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    private static final String TAG = "MyBarcodeScannerView";

    private CameraWrapper mCameraWrapper;
    private CameraPreview mPreview;
    // Written on the main thread, read on the camera thread in getFramingRectInPreview.
    private volatile IViewFinder mViewFinderView;
    private MyCameraHandlerThread mCameraHandlerThread;
    // Set by stopCamera, so a camera that opens after the stop is released at once.
    private boolean mStopped = false;

    public MyBarcodeScannerView(Context context) {
        super(context);
    }

    /** Opens the camera, or, when it is already open, keeps it and resumes its preview. */
    public void startCamera() {
        if (mCameraWrapper != null) {
            resumeCameraPreview();
            return;
        }
        startCamera(CameraUtils.getDefaultCameraId());
    }

    private void startCamera(int cameraId) {
        mStopped = false;
        if (mCameraHandlerThread == null) {
            mCameraHandlerThread = new MyCameraHandlerThread(this);
        }
        mCameraHandlerThread.startCamera(cameraId);
    }

    /**
     * Called on the main thread with the opened camera, or with null when it could not be opened
     * (then nothing changes).
     */
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        if (cameraWrapper == null) {
            return;
        }
        if (mStopped) {
            releaseCamera(cameraWrapper);
            return;
        }
        if (mCameraWrapper != null && mCameraWrapper.mCamera != cameraWrapper.mCamera) {
            // A second start before the first camera arrived: keep only the new one.
            stopCameraPreview();
            releaseCamera(mCameraWrapper);
        }
        mCameraWrapper = cameraWrapper;
        setupLayout(cameraWrapper);
    }

    private void setupLayout(CameraWrapper cameraWrapper) {
        removeAllViews();

        // The preview fills the view; the viewfinder is drawn over it.
        mPreview = new CameraPreview(getContext(), cameraWrapper, this);
        addView(mPreview);

        ViewFinderView viewFinderView = new ViewFinderView(getContext());
        mViewFinderView = viewFinderView;
        addView(viewFinderView);
        mViewFinderView.setupViewFinder();
    }

    /**
     * Stops the preview, releases the camera and ends the camera thread. Safe to call when the
     * camera never started.
     */
    public void stopCamera() {
        mStopped = true;
        if (mCameraWrapper != null) {
            if (mPreview != null) {
                mPreview.stopCameraPreview();
                mPreview.setCamera(null, null);
            }
            releaseCamera(mCameraWrapper);
            mCameraWrapper = null;
        }
        if (mCameraHandlerThread != null) {
            mCameraHandlerThread.quit();
            mCameraHandlerThread = null;
        }
    }

    private static void releaseCamera(CameraWrapper cameraWrapper) {
        try {
            cameraWrapper.mCamera.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera release failed", e);
        }
    }

    public void stopCameraPreview() {
        if (mPreview != null) {
            mPreview.stopCameraPreview();
        }
    }

    protected void resumeCameraPreview() {
        if (mPreview != null) {
            mPreview.showCameraPreview();
        }
    }

    /**
     * The viewfinder's framing rectangle scaled to a preview frame of the given size, or null when
     * there is no viewfinder yet, it has not been laid out, or the rectangle does not fit the frame.
     */
    public synchronized Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        IViewFinder viewFinder = mViewFinderView;
        if (viewFinder == null) {
            return null;
        }
        Rect framingRect = viewFinder.getFramingRect();
        int viewWidth = viewFinder.getWidth();
        int viewHeight = viewFinder.getHeight();
        if (framingRect == null || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        Rect rect = new Rect(
                framingRect.left * previewWidth / viewWidth,
                framingRect.top * previewHeight / viewHeight,
                framingRect.right * previewWidth / viewWidth,
                framingRect.bottom * previewHeight / viewHeight);
        if (rect.left < 0 || rect.top < 0 || rect.right > previewWidth || rect.bottom > previewHeight
                || rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        return rect;
    }
}
