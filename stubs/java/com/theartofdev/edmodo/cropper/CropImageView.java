// Small stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo:android-image-cropper),
// written for this project because no registry here serves it. Only what the app calls is provided.
package com.theartofdev.edmodo.cropper;

/** Holds the guideline option the app passes to {@link CropImage.ActivityBuilder}. */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
