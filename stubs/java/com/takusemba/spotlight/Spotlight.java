// Small stand-in for the Spotlight library (com.takusemba.spotlight, 1.x API), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.takusemba.spotlight.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dimming overlay over the activity with a hole at each target's point, one target at a
 * time. A touch on the overlay (when closed-on-touch is set) moves to the next target; after the
 * last one the overlay is removed.
 */
public class Spotlight {
    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration = 1000L;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private final List<Target> targets = new ArrayList<>();
    private boolean closedOnTouchedOutside = true;
    private OnSpotlightStateChangedListener spotlightListener;

    private OverlayView overlay;
    private int current = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** @param colorRes a colour resource id (not a colour value) */
    public Spotlight setOverlayColor(int colorRes) {
        this.overlayColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    @SafeVarargs
    public final <T extends Target> Spotlight setTargets(T... targets) {
        this.targets.clear();
        if (targets != null) {
            for (Target target : targets) {
                this.targets.add(target);
            }
        }
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.spotlightListener = listener;
        return this;
    }

    /**
     * The set duration and interpolator are used here only to fade the overlay in. The library
     * also animates each target's hole with them, but in this stub holes change at once and the
     * overlay is removed without animation.
     */
    public void start() {
        if (overlay != null || targets.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayView(activity, overlayColor);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When closed-on-touch is off, a touch does nothing and this stub has no other way
                // to move on or close the guide. The library also offers calls to close the
                // current target or the whole guide.
                if (closedOnTouchedOutside) {
                    next();
                }
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();

        if (spotlightListener != null) {
            spotlightListener.onStarted();
        }
        show(0);
    }

    private void show(int index) {
        current = index;
        Target target = targets.get(index);
        overlay.setTarget(target, activity.getWindow().getDecorView().getHeight());
        target.notifyStarted();
    }

    private void next() {
        if (overlay == null) {
            return;
        }
        targets.get(current).notifyEnded();
        if (current + 1 < targets.size()) {
            show(current + 1);
            return;
        }
        overlay.animate().cancel();
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        current = -1;
        if (spotlightListener != null) {
            spotlightListener.onEnded();
        }
    }

    /** The dimming layer: fills with the overlay colour and clears the current target's shape. */
    private static final class OverlayView extends FrameLayout {
        private final int color;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Target target;

        OverlayView(Context context, int color) {
            super(context);
            this.color = color;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        void setTarget(Target target, int parentHeight) {
            this.target = target;
            removeAllViews();
            View content = target.getView();
            if (content != null) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                int height = parentHeight > 0 ? parentHeight
                        : getResources().getDisplayMetrics().heightPixels;
                PointF point = target.getPoint();
                int half = target.getShape() != null ? target.getShape().getHeight() / 2 : 0;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (point.y < height / 2f) {
                    lp.gravity = Gravity.TOP;
                    lp.topMargin = (int) (point.y + half);
                } else {
                    lp.gravity = Gravity.BOTTOM;
                    lp.bottomMargin = (int) (height - point.y + half);
                }
                addView(content, lp);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(color);
            if (target != null && target.getShape() != null && target.getPoint() != null) {
                target.getShape().draw(canvas, target.getPoint(), clearPaint);
            }
        }
    }
}
