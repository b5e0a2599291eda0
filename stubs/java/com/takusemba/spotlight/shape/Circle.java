// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** A circular spotlight of the given radius in pixels. */
public class Circle implements Shape {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, Paint paint) {
        canvas.drawCircle(point.x, point.y, radius, paint);
    }

    @Override
    public int getHeight() {
        return (int) (radius * 2);
    }
}
