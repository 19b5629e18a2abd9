/*
 * Horizontal tab bar bound to a ViewPager. setViewPager fills an inner TabStrip with one equally
 * weighted TextView per page and links the two both ways: a tap calls setCurrentItem, and a page
 * change calls select. select marks the matching tab, stores its position for the strip to
 * underline, and scrolls the bar to that tab. The strip paints the 3 dp underline and the 1 dp
 * dividers itself in onDraw.
 */
package com.caltebex.slidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page titled by its adapter: a tap on a tab shows its
 * page, and the tab of the shown page is selected and underlined. Dividers between the tabs take
 * the colors of setDividerColors in turn.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip strip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the strip stretch to the bar's full width, so the weight-1 tabs share
        // it when they fit.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDividerColors(int... colors) {
        // The caller's array is stored as is, so later changes to it show on the next draw. An
        // empty array draws no dividers.
        strip.dividerColors = colors;
        strip.invalidate();
    }

    /**
     * Builds one tab per page of the pager's adapter, which must be set already.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // A second call rebuilds the tabs, and each call adds one more page change listener to the
        // pager.
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16 dp in pixels; for example, at density 2.0 each side gets 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip's width equally among the tabs.
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the current page at once, since onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        strip.selected = position;
        strip.invalidate();
        // getChildAt gives null for a position out of range, such as with an empty adapter, and
        // then nothing scrolls. Otherwise the bar scrolls until the tab's left edge reaches its
        // left edge.
        View tab = strip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final float density;
        /**
         * Written directly by the outer class; selected is the index of the tab that gets the
         * underline.
         */
        int[] dividerColors = {};
        int selected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it on so the underline and dividers
            // are painted.
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            View tab = getChildAt(selected);
            if (tab != null) {
                paint.setColor(Color.WHITE);
                // The underline spans the tab's width over the bottom 3 dp. At density 2.0, a
                // strip 100 px high is filled from y 94 to 100.
                canvas.drawRect(tab.getLeft(), height - 3 * density, tab.getRight(), height, paint);
            }
            for (int i = 0; dividerColors.length > 0 && i < getChildCount() - 1; i++) {
                // Divider colors repeat in turn: with two colors and four tabs, the three dividers
                // use colors 0, 1, 0.
                paint.setColor(dividerColors[i % dividerColors.length]);
                float x = getChildAt(i).getRight();
                // Each divider is 1 dp wide, starts at the right edge of tab i, and covers the
                // middle half of the height.
                canvas.drawRect(x, height / 4f, x + density, height * 3 / 4f, paint);
            }
        }
    }
}
