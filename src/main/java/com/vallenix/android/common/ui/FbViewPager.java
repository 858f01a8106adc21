/*
 * A ViewPager whose swiping can be turned off and whose size can follow an aspect-ratio measurer.
 * With paging disabled, both touch hooks return false, so the pager neither takes gestures from
 * its children nor moves pages.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.AspectRatioMeasurer;
import unnamed.LogUtils;

public class FbViewPager extends ViewPager {
    private boolean pagingEnabled = true;
    private AspectRatioMeasurer ratio = null;

    public FbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FbViewPager(Context context) {
        super(context);
    }

    public void setRatio(AspectRatioMeasurer ratio) {
        this.ratio = ratio;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            // The first pass uses the parent's specs. When a measurer is set, it is then given
            // this view, and its returned specs (width at index 0, height at index 1) drive a
            // second pass that decides the final size.
            int[] specs = ratio.computeMeasureSpecs(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
