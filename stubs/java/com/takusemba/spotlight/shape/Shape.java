// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** The hole cut into the overlay around a target's point. */
public interface Shape {
    /** Draws the shape centred on {@code point} with {@code paint}. */
    void draw(Canvas canvas, PointF point, Paint paint);

    /** Height of the shape in pixels, used to place the target's text clear of it. */
    int getHeight();
}
