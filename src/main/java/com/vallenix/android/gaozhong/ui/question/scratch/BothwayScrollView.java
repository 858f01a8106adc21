/*
 * A frame that lets its first child be as large as it likes and scrolls it in both directions with
 * multi-finger drags. Interception takes a gesture over once two pointers are down. From then on
 * each move scrolls by the change in the pointers' mean position, clamped to the child's bounds,
 * and every scroll change is reported to the listener.
 */
package com.vallenix.android.gaozhong.ui.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.ScrollListener;

/**
 * Scrolls its child both ways. Only gestures of two or more fingers scroll; a single finger is
 * left to the child, which draws with it.
 */
public class BothwayScrollView extends FrameLayout {

    private ScrollListener scrollListener;
    private float lastX;
    private float lastY;

    public BothwayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setScrollListener(BothwayScrollView view, ScrollListener listener) {
        view.scrollListener = listener;
    }

    /**
     * Starts one visible width and height into the canvas, so there is room on every side.
     */
    public void initScroll(int width, int height) {
        scrollTo(width, height);
    }

    @Override
    protected void measureChild(android.view.View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Unspecified specs let the child take its own full size instead of being fitted to this
        // frame, which is what gives clamp room to scroll.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(android.view.View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Remembering the mean here gives the first move a start point, so the view does not jump
        // when the second finger lands.
        if (ev.getPointerCount() >= 2) {
            remember(ev);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                remember(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = average(ev, true);
                float y = average(ev, false);
                // Moving the fingers right lowers the scroll, e.g. a mean going from x 100 to 130
                // scrolls 30 pixels left before clamping.
                scrollTo(clamp(getScrollX() + (int) (lastX - x), true), clamp(getScrollY() + (int) (lastY - y), false));
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        return true;
    }

    private void remember(MotionEvent ev) {
        lastX = average(ev, true);
        lastY = average(ev, false);
    }

    private static float average(MotionEvent ev, boolean horizontal) {
        float sum = 0;
        int count = ev.getPointerCount();
        // On a pointer-up the lifting finger is still in the event, so it is left out of the mean
        // and the next move starts from the remaining fingers.
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            sum += horizontal ? ev.getX(i) : ev.getY(i);
        }
        return sum / (skip >= 0 ? count - 1 : count);
    }

    private int clamp(int value, boolean horizontal) {
        if (getChildCount() == 0) {
            return 0;
        }
        int max = horizontal ? getChildAt(0).getMeasuredWidth() - getWidth()
                : getChildAt(0).getMeasuredHeight() - getHeight();
        // Keeps the scroll between 0 and child size minus view size, e.g. a 3000-wide child in a
        // 1000-wide view allows 0 to 2000; a smaller child pins it to 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
    }
}
