/*
 * Builds a vertical list of capacity rows from keypoint reports. CapacityChangeCounter groups
 * these rows into those whose capacity went up and those whose capacity went down. updateReports
 * clears the old rows and adds every increased group, then every decreased group, and reports
 * whether anything was added. Inside each group, connector lines run only between neighbouring
 * rows. setProgress later drives the old-capacity bar of every row.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseKeypointReport;

import java.util.List;

import unnamed.CapacityChangeCounter;
import unnamed.CapacityListItemView;
import unnamed.CollectionUtils;
import unnamed.TextViewUtils;

public class CapacityListView extends FbLinearLayout {

    /**
     * Handed to each item view as it is created; it stays footer until updateReports supplies a
     * value.
     */
    private String sectionType;

    public CapacityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        setOrientation(LinearLayout.VERTICAL);
        sectionType = "footer";
    }

    public final boolean updateReports(int courseId, ExerciseKeypointReport[] reports, String sectionType) {
        // Stored before any rows are built, because addItems passes it to each new item view.
        this.sectionType = sectionType;
        CapacityChangeCounter counter = new CapacityChangeCounter(reports).collectChanges(courseId);

        removeAllViews();

        // no changes are obvious, no progress should be show.
        boolean hasChange = false;

        List<List<ExerciseKeypointReport>> keypoints =
                counter.increasedGroups;
        List<List<ExerciseKeypointReport>> unitKeypoints =
                counter.decreasedGroups;

        // When both lists are empty, no rows are added and false is returned, so the view stays
        // empty after removeAllViews.
        if (!CollectionUtils.isEmpty(keypoints)
                || !CollectionUtils.isEmpty(unitKeypoints)) {
            addItems(keypoints, true);
            addItems(unitKeypoints, false);
            hasChange = true;
        }

        return hasChange;
    }

    /**
     * Passes the progress to the old-capacity view of each item row; children of any other type
     * are skipped.
     */
    public final void setProgress(int progress) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof CapacityListItemView) {
                ((CapacityListItemView) child).oldCapacityView.refreshChild(progress);
            }
        }
    }

    private void addItems(List<List<ExerciseKeypointReport>> keypoints, boolean isIncrease) {
        for (int i = 0; i < keypoints.size(); i++) {
            List<ExerciseKeypointReport> unitKeypoints = keypoints.get(i);
            for (int j = 0; j < unitKeypoints.size(); j++) {
                final ExerciseKeypointReport report = unitKeypoints.get(j);
                // The first row of a group hides its top line and the last hides its bottom line,
                // so lines join rows only within a group; a group with one row hides both.
                boolean isFirst = j == 0;
                boolean isLast = j == unitKeypoints.size() - 1;

                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                CapacityListItemView itemView = new CapacityListItemView(getContext(), sectionType);
                addView(itemView, lp);

                // Image level 0 marks an increase and 1 a decrease; the same level is set on both
                // the arrow and the toggle image.
                int direction = isIncrease ? 0 : 1;

                TextViewUtils.setTextWithOptionalTag(itemView.getContext(), itemView.titleView,
                        report.getName(), report.isOptional());
                itemView.oldCapacityView.setProgress(report.getOldCapacity());
                itemView.newCapacityView.setProgress(report.getCapacity());
                itemView.arrowImage.setImageLevel(direction);
                itemView.toggleImage.setImageLevel(direction);
                itemView.topLine.setVisibility(isFirst ? INVISIBLE : VISIBLE);
                itemView.bottomLine.setVisibility(isLast ? INVISIBLE : VISIBLE);
            }

        }
    }

}
