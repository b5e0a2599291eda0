// Small stand-in for the Flashbar library (com.andrognito.flashbar:flashbar), written for this
// project because no registry here serves it. Only what the app calls is provided.
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar with a title, a message and one action button, shown at the top or bottom of an activity. */
public class Flashbar {

    public enum Gravity {
        TOP, BOTTOM
    }

    public interface OnActionTapListener {
        void onActionTapped(Flashbar bar);
    }

    private final Activity activity;
    private final Gravity gravity;
    private final String title;
    private final String message;
    private final int backgroundRes;
    private final String actionText;
    private final OnActionTapListener actionListener;
    private View bar;

    private Flashbar(Builder b) {
        activity = b.activity;
        gravity = b.gravity;
        title = b.title;
        message = b.message;
        backgroundRes = b.backgroundRes;
        actionText = b.actionText;
        actionListener = b.actionListener;
    }

    /** Adds the bar to the activity's content view. */
    public void show() {
        if (bar != null) {
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        if (backgroundRes != 0) {
            layout.setBackground(ContextCompat.getDrawable(activity, backgroundRes));
        } else {
            layout.setBackgroundColor(0xFF323232);
        }
        layout.setClickable(true);

        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.WHITE);
            layout.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            layout.addView(messageView);
        }
        if (actionText != null) {
            Button action = new Button(activity);
            action.setText(actionText);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionTapped(Flashbar.this);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.END;
            layout.addView(action, lp);
        }

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity == Gravity.BOTTOM ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP);
        content.addView(layout, lp);
        bar = layout;
    }

    /** Removes the bar if it is shown. */
    public void dismiss() {
        if (bar != null && bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        bar = null;
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private String title;
        private String message;
        private int backgroundRes;
        private String actionText;
        private OnActionTapListener actionListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundDrawable(int drawableRes) {
            this.backgroundRes = drawableRes;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder primaryActionText(String text) {
            this.actionText = text;
            return this;
        }

        public Builder primaryActionTapListener(OnActionTapListener listener) {
            this.actionListener = listener;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
