// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

/** A target showing a title and a description next to a spotlight at a point. */
public class SimpleTarget implements Target {
    private final PointF point;
    private final Shape shape;
    private final View view;
    private final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(PointF point, Shape shape, View view,
                         OnTargetStateChangedListener<SimpleTarget> listener) {
        this.point = point;
        this.shape = shape;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public PointF getPoint() {
        return point;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void notifyStarted() {
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    @Override
    public void notifyEnded() {
        if (listener != null) {
            listener.onEnded(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private PointF point;
        private Shape shape = new Circle(100f);
        private CharSequence title;
        private CharSequence description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPoint(float x, float y) {
            this.point = new PointF(x, y);
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> listener) {
            this.listener = listener;
            return this;
        }

        public SimpleTarget build() {
            // This stub builds the title and description in code, as a padded vertical box of two
            // white TextViews with fixed sizes, in place of the library's own layout for them.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            PointF p = point != null ? point
                    : new PointF(metrics.widthPixels / 2f, metrics.heightPixels / 2f);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);

            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(titleView);

            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.WHITE);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            box.addView(descriptionView);

            return new SimpleTarget(p, shape, box, listener);
        }
    }
}
