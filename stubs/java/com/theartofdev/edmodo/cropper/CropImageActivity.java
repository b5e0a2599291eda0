// Small stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo:android-image-cropper),
// written for this project because no registry here serves it. Only what the app calls is provided.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen: shows the source image and a "Crop" button. Crop cuts the centred square out of
 * the image, writes it as JPEG to a new file in the cache dir and returns RESULT_OK with that
 * file's file:// Uri; on failure it returns {@link CropImage#CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE}
 * with the exception. Back returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    /** Largest side decoded for the result; bigger sources are subsampled. */
    private static final int MAX_RESULT_SIDE = 2048;
    /** Largest side decoded for the on-screen preview. */
    private static final int MAX_PREVIEW_SIDE = 1024;

    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        setResult(RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        try {
            Bitmap preview = decode(MAX_PREVIEW_SIDE);
            if (preview != null) {
                image.setImageBitmap(preview);
            }
        } catch (Exception ignored) {
            // The preview is only informative; Crop reports the failure.
        }

        Button crop = new Button(this);
        crop.setText("Crop");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(crop, buttonParams);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });

        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void cropAndFinish() {
        Intent data = new Intent();
        try {
            Bitmap bitmap = decode(MAX_RESULT_SIDE);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + source);
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int x = (bitmap.getWidth() - side) / 2;
            int y = (bitmap.getHeight() - side) / 2;
            Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);

            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            OutputStream os = new FileOutputStream(out);
            try {
                if (!square.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                    throw new IOException("Cannot write " + out);
                }
            } finally {
                os.close();
            }
            data.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    /** Decodes the source, subsampled so that its longer side is at most about maxSide. */
    private Bitmap decode(int maxSide) throws IOException {
        if (source == null) {
            throw new IOException("No source image");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open();
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open();
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private InputStream open() throws IOException {
        String scheme = source.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(new File(source.getPath()));
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        return in;
    }
}
