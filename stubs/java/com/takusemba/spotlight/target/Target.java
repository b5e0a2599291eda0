// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight.target;

import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Shape;

/** One step of a spotlight guide: where to cut the hole, its shape, and the view shown with it. */
public interface Target {
    PointF getPoint();

    Shape getShape();

    /** The view (title, description) placed on the overlay while this target is shown. */
    View getView();

    /** Called by Spotlight when this target is shown. */
    void notifyStarted();

    /** Called by Spotlight when the guide moves past this target. */
    void notifyEnded();
}
