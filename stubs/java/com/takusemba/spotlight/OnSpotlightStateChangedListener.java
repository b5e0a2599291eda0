// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight;

/** Told when the whole spotlight guide starts and when it ends. */
public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
