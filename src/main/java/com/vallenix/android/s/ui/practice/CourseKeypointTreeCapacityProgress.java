/*
 * A discrete progress bar that draws its filled and empty steps with the keypoint tree capacity
 * drawables.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.gaokao.shensoiagpwioqetwt.R;

public class CourseKeypointTreeCapacityProgress extends DiscreteProgressBar {

    public CourseKeypointTreeCapacityProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CourseKeypointTreeCapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseKeypointTreeCapacityProgress(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The base setup runs first, and the two drawable ids are set after it.
        super.initAttributes(context, inflater, attrs);
        setDrawableId(R.drawable.course_keypoint_tree_capacity_progress_item);
        setEmptyDrawableId(R.drawable.course_keypoint_tree_capacity_progress_item_empty);
    }
}
