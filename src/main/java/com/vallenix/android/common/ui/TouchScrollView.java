/*
 * A ScrollView that lets an outside TouchHandler veto its interception of touch gestures.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.TouchHandler;

public class TouchScrollView extends ScrollView {

    private TouchHandler interceptor;

    /**
     * A static setter that returns the handler it stores, so the call can be used inline. The
     * handler must be set before the first touch arrives, because every intercept check calls it.
     */
    public static TouchHandler setInterceptor(TouchScrollView scrollView,
                                              TouchHandler interceptor) {
        scrollView.interceptor = interceptor;
        return interceptor;
    }

    public TouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true result from the handler makes this view decline to intercept, which leaves the
        // gesture with the child. A false result falls back to normal ScrollView behaviour.
        return interceptor.handleTouchEvent(ev) ? false : super
                .onInterceptTouchEvent(ev);
    }
}
