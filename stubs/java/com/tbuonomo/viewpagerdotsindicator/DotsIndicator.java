// Small stand-in for the ViewPager dots indicator library (com.tbuonomo.andrui:viewpagerdotsindicator),
// written for this project because no registry here serves it. Only what the app calls is provided.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of round dots, one per page of a ViewPager's adapter. The current page's dot is larger
 * and coloured; tapping a dot selects its page.
 */
public class DotsIndicator extends LinearLayout {
    private static final int DOT_COLOR = 0xFFBDBDBD;
    private static final int SELECTED_DOT_COLOR = 0xFF3F51B5;

    private ViewPager pager;
    private PagerAdapter observedAdapter;

    /**
     * The dots change only when a page is selected, not while the pages are being dragged. The
     * library also animates its dots during scrolling.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    /**
     * The attribute set is only passed to the LinearLayout. This stub reads none of the library's
     * own XML attributes, such as dot colour or size, and always draws the fixed colours and dp
     * sizes set below.
     */
    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        pager = viewPager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            observedAdapter = pager.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(adapterObserver);
            }
        }
        rebuild();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void rebuild() {
        removeAllViews();
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            final int page = i;
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null && pager.getAdapter() != null
                            && page < pager.getAdapter().getCount()) {
                        pager.setCurrentItem(page, true);
                    }
                }
            });
            addView(dot);
        }
        updateSelection();
    }

    private void updateSelection() {
        int selected = pager != null ? pager.getCurrentItem() : -1;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean current = i == selected;
            int size = dp(current ? 12 : 8);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            lp.gravity = Gravity.CENTER_VERTICAL;
            dot.setLayoutParams(lp);
            ((GradientDrawable) dot.getBackground()).setColor(current ? SELECTED_DOT_COLOR : DOT_COLOR);
            dot.setSelected(current);
        }
    }
}
