/*
 * A tree list that asks an optional interceptor about each touch before its own interception
 * logic. When the interceptor claims the event, the list declines to intercept, so the touch stays
 * with the child under it.
 */
package com.vallenix.android.gaozhong.ui.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.TouchInterceptor;

/**
 * A tree list that leaves a drag to a scrolling child whenever its interceptor claims it.
 */
public class InnerScrollTreeViewList extends TreeViewList {
    private TouchInterceptor touchInterceptor;

    public InnerScrollTreeViewList(Context context) {
        super(context);
    }

    public InnerScrollTreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollTreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setTouchInterceptor(InnerScrollTreeViewList list, TouchInterceptor interceptor) {
        list.touchInterceptor = interceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null && touchInterceptor.onInterceptTouch(ev)) {
            // Returning false here keeps the list from taking over the drag; without an
            // interceptor the list acts as a plain tree list.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
