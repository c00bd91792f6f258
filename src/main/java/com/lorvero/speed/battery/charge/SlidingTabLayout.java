/*
 * Horizontal strip of bold white text tabs, one per page of a ViewPager. Tapping a tab switches
 * pages, and a coloured bar slides under the current tab. setViewPager rebuilds the tabs from the
 * adapter's count and titles and registers a page listener that records the scrolled position and
 * fraction. onDraw reads those two fields to place the bar between the current tab and the next.
 * setDistributeEvenly only affects tabs built by a later setViewPager call. A colorizer must be
 * set before the strip first draws with tabs, because onDraw asks it for the bar colour.
 */
package com.lorvero.speed.battery.charge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one title per page and an indicator under the selected one.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private boolean distributeEvenly;
    private TabColorizer colorizer;
    private int position;
    private float offset;
    private Paint indicatorPaint = new Paint();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A ViewGroup with no background skips onDraw by default; clearing this flag lets the
        // indicator be drawn.
        setWillNotDraw(false);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        // Clearing first keeps repeated calls from duplicating tabs, but each call still adds one
        // more page listener to the pager.
        removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(page);
                }
            });
            // When distributing evenly, each tab gets width 0 with weight 1, so all tabs share the
            // strip equally; otherwise each tab wraps its title.
            addView(tab, new LayoutParams(distributeEvenly ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, distributeEvenly ? 1 : 0));
        }
        // Seeding from the current page places the bar correctly before any scroll event arrives.
        position = pager.getCurrentItem();
        offset = 0;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                position = pos;
                offset = posOffset;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(position);
        // If there are no tabs yet, or position is past the last tab, nothing is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(position + 1);
        if (offset > 0 && next != null) {
            // Moves both edges toward the next tab by the scroll fraction. With the current tab at
            // 0..100, the next at 100..250 and offset 0.4, the bar spans 40..160.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // The colour follows the left-hand position during a scroll, so it changes only when the
        // position itself changes.
        indicatorPaint.setColor(colorizer.getIndicatorColor(position));
        // The bar is 3 dp tall, along the bottom edge of the strip.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }
}
