/*
 * Lets a ViewPager nested in this one take horizontal swipes until it reaches its first or last
 * page, after which this pager pages instead. ViewPager's hit test calls canScroll on this view
 * and then on the children under the touch point. progressVisible is therefore reset on the
 * top-level call and set when a visible TransparentProgressView is visited; once it is set, inner
 * pagers later in the same pass may not scroll.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.ui.TransparentProgressView;

import unnamed.LogUtils;

public class PagerFragmentViewPager extends ViewPager {
    public PagerFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerFragmentViewPager(Context context) {
        super(context);
    }

    private boolean progressVisible;

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this) {
            if (v instanceof TransparentProgressView) {
                if (v.getVisibility() == View.VISIBLE) {
                    progressVisible = true;
                }
            } else if (v instanceof ViewPager) {
                if (!progressVisible) {
                    PagerAdapter adapter = ((ViewPager) v).getAdapter();

                    if (adapter != null) {
                        int count = adapter.getCount();
                        int current = ((ViewPager) v).getCurrentItem();
                        // 处理边界滑动
                        if ((current == (count - 1) && dx < 0) ||
                                (current == 0 && dx > 0)) {
                            LogUtils.logTag(this);
                            return false;
                        }
                        LogUtils.logTag(this);
                        return true;
                    }

                }
                // Inner pagers without an adapter, or behind a visible progress view, never claim
                // the swipe.
                return false;
            }
        } else {
            progressVisible = false;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private float downX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // dx is the distance from the down position; if any child claims it, this pager leaves
            // the move to that child.
            if (canScroll(this, false, (int) (event.getX() - downX), (int) event.getX(), (int) event.getY())) {
                return false;
            }
        }
        // Exceptions from the base interception are logged and treated as not intercepting.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            return false;
        }
    }
}
