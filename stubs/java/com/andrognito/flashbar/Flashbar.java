// Small stand-in for the Flashbar library (com.andrognito.flashbar:flashbar), written for this
// project because no registry here serves it. Only what the app calls is provided: the app builds
// a bar but never shows one, so the stand-in keeps nothing and draws nothing.
package com.andrognito.flashbar;

import android.app.Activity;

/** A bar with a title, a message and one action button, built at the top of an activity. */
public class Flashbar {

    public enum Gravity {
        TOP
    }

    public interface OnActionTapListener {
        void onActionTapped(Flashbar bar);
    }

    private Flashbar() {
    }

    /** Nothing to remove: a bar is never shown. */
    public void dismiss() {
    }

    public static class Builder {

        public Builder(Activity activity) {
        }

        public Builder gravity(Gravity gravity) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder backgroundDrawable(int drawableRes) {
            return this;
        }

        public Builder message(String message) {
            return this;
        }

        public Builder primaryActionText(String text) {
            return this;
        }

        public Builder primaryActionTapListener(OnActionTapListener listener) {
            return this;
        }

        public Flashbar build() {
            return new Flashbar();
        }
    }
}
