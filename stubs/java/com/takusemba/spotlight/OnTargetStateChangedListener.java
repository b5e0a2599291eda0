// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight;

import com.takusemba.spotlight.target.Target;

/** Told when one target of the guide is shown and when the guide moves past it. */
public interface OnTargetStateChangedListener<T extends Target> {
    void onStarted(T target);

    void onEnded(T target);
}
