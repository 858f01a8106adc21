/*
 * Base layout for practice course views, which reach their course through a PracticeCourseDelegate
 * set from outside.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.PracticeCourseDelegate;

public class PracticeCourseBaseView extends FbLinearLayout {

    protected PracticeCourseDelegate delegate;

    public PracticeCourseBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PracticeCourseBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeCourseBaseView(Context context) {
        super(context);
    }

    /**
     * setDelegate must be called first. Each call reads the id from the delegate's current course.
     */
    protected int getCourseId() {
        return delegate.getCourse().getId();
    }

    public void setDelegate(PracticeCourseDelegate delegate) {
        this.delegate = delegate;
    }
}
