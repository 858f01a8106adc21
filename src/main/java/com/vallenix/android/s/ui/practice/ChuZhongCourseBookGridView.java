/*
 * A grid that measures to the full height of its rows and takes every touch itself, so touches
 * never reach its child views. A short horizontal tap becomes a call on the SimulateClickListener
 * instead of an item click.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import unnamed.SimulateClickListener;

public class ChuZhongCourseBookGridView extends GridView {

    private SimulateClickListener simulateClickListener;
    private float downX;

    public ChuZhongCourseBookGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSimulateClickListener(SimulateClickListener listener) {
        this.simulateClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes the grid lay out all of its rows rather
        // than fit the parent's height. Shifting by 2 keeps the value clear of the bits
        // MeasureSpec uses for the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * A tap counts when the finger moves less than 50 pixels horizontally between down and up, for
     * example down at 100 and up at 130. Vertical movement is not checked, and the listener must
     * be set before the first up event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                if (Math.abs(downX - upX) < 50f) {
                    simulateClickListener.onSimulateClick();
                    break;
                }
                // a swipe falls through and is reported as not handled
            default:
                handled = false;
        }
        return handled;
    }
}
