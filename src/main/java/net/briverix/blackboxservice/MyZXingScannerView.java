package net.briverix.blackboxservice;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import me.dm7.barcodescanner.core.DisplayUtils;

/**
 * Scanner view that decodes the camera's preview frames with zxing, in the manner of the
 * barcodescanner library's ZXingScannerView. Each frame is tried inside the viewfinder first and
 * then as a whole. On a hit the preview stops and the result handler is called once, on the main
 * thread; resumeCameraPreview re-arms it.
 */
public class MyZXingScannerView extends MyBarcodeScannerView {
    private static final String TAG = "MyZXingScannerView";

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader mMultiFormatReader;
    private volatile ResultHandler mResultHandler;

    public MyZXingScannerView(Context context) {
        super(context);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // every 1D and 2D format zxing knows
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        super.resumeCameraPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mResultHandler == null || data == null || camera == null) {
            return;
        }
        int width;
        int height;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
        } catch (RuntimeException e) {
            // The camera was released meanwhile.
            Log.e(TAG, "no preview size", e);
            return;
        }
        if (width <= 0 || height <= 0 || data.length < width * height) {
            requestNextFrame(camera);
            return;
        }

        // The sensor frame is landscape; in portrait it is turned to match the screen, so that
        // the viewfinder's rectangle applies to it.
        byte[] frame = data;
        int frameWidth = width;
        int frameHeight = height;
        boolean rotated = false;
        if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            frame = rotate(data, width, height);
            frameWidth = height;
            frameHeight = width;
            rotated = true;
        }

        Result rawResult = null;
        Rect framingRect = getFramingRectInPreview(frameWidth, frameHeight);
        if (framingRect != null) {
            rawResult = decode(frame, frameWidth, frameHeight, framingRect);
        }
        if (rawResult == null) {
            rawResult = decode(frame, frameWidth, frameHeight, null);
        }
        if (rawResult == null && rotated) {
            // A code lying across the sensor's rows.
            rawResult = decode(data, width, height, null);
        }

        if (rawResult != null) {
            final Result finalRawResult = rawResult;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // One result per arming: the handler is cleared before it is called.
                    ResultHandler handler = mResultHandler;
                    mResultHandler = null;
                    stopCameraPreview();
                    if (handler != null) {
                        handler.handleResult(finalRawResult);
                    }
                }
            });
        } else {
            requestNextFrame(camera);
        }
    }

    private void requestNextFrame(Camera camera) {
        try {
            camera.setOneShotPreviewCallback(this);
        } catch (RuntimeException e) {
            Log.e(TAG, "could not ask for the next frame", e);
        }
    }

    /**
     * Decodes the luminance of an NV21 frame, within rect when it is given, else the whole frame.
     */
    private Result decode(byte[] data, int width, int height, Rect rect) {
        PlanarYUVLuminanceSource source;
        try {
            if (rect == null) {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height,
                        rect.left, rect.top, rect.width(), rect.height(), false);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        synchronized (mMultiFormatReader) {
            try {
                return mMultiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                return null;
            } catch (RuntimeException e) {
                // zxing can throw on odd frames; treat it as no code found
                return null;
            } finally {
                mMultiFormatReader.reset();
            }
        }
    }

    /**
     * Turns the luminance plane of a width x height frame a quarter turn clockwise, giving a
     * height x width frame.
     */
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }
}
