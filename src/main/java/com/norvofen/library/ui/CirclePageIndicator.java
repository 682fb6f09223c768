/*
 * Draws one dot per adapter page of the attached ViewPager, with the selected page's dot in a
 * darker paint. setViewPager stores the pager, subscribes to its page changes and reads the
 * current item; after that, onPageSelected updates currentPage and redraws. The page count is read
 * from the adapter on every measure and every draw. With no pager or no adapter, the view measures
 * to its padding plus one dot's height and draws nothing.
 */
package com.norvofen.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one per page of a ViewPager, with the current page's dot darker.
 * setViewPager registers the indicator as a page change listener of the pager.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp in pixels, so at density 2 it is 6px and each dot is 12px across.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0xFFBDBDBD);
        currentPaint.setColor(0xFF616161);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // The current item has to be read here because the listener only hears about page changes
        // made after it is registered.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each dot takes 2 radii and is followed by a gap of 2 radii.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 4 * radius);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 4 * radius;
        // Centres the row of dots inside the padded width. For example, with width 100, no
        // padding, 3 pages and a step of 12, the row starts at (100 - 36) / 2 = 32, and the dot
        // centres fall at 38, 50 and 62.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step + step / 2f;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
