/*
 * Opens the browse screen for a tapped row of the marked-questions list and logs the tap. Nothing
 * happens without a hosting query delegate. Otherwise the row's type picks the log label, and the
 * delegate's sheet id picks which extras go into the intent.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.s.markedquestion.browse.MarkedQuestionBrowseActivity;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.ItemType;

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.FrogLogger;

final class MarkedQuestionsItemClickListener
        implements AdapterView.OnItemClickListener
{
    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        if (outer.getDelegate() != null)
        {
            // A position with no entry in items yields null. Logging is then skipped, but the
            // browse screen below is still opened.
            MarkedQuestionBaseItem item = (MarkedQuestionBaseItem)CollectionUtils.getOrDefault(outer.items, i, null);
            if (item != null)
            {
                String s;
                FrogLogger frogLogger;
                int j;
                String activityName;
                if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE)
                {
                    s = "noteView";
                } else
                {
                    s = "questionView";
                }
                frogLogger = FrogLogger.getInstance();
                j = outer.getDelegate().getCount();
                activityName = outer.getActivity().getActivityName();
                frogLogger.logSubjectClick(j, activityName, s);
            }
            // A sheet id of 0 means the intent carries only the filter value and the tapped
            // position. Otherwise it also carries course_id, taken from getWidth, and keypoint_id,
            // taken from the sheet id.
            if (outer.getDelegate().getSheetId() == 0)
            {
                Activity activity = outer.getActivity();
                MarkedQuestionBaseItem.FilterType type = outer.getDelegate().getFilterType();
                Intent intent = ActivityNavigator.buildSubjectIntent(activity, MarkedQuestionBrowseActivity.class, outer.getDelegate().getCount());
                intent.putExtra("type", type.getValue());
                // The index is the raw list position i, not an item id.
                intent.putExtra("index", i);
                activity.startActivity(intent);
            } else
            {
                Activity activity = outer.getActivity();
                MarkedQuestionBaseItem.FilterType type = outer.getDelegate().getFilterType();
                int count = outer.getDelegate().getCount();
                int courseId = outer.getDelegate().getWidth();
                int keypointId = outer.getDelegate().getSheetId();
                Intent intent = ActivityNavigator.buildSubjectIntent(activity, MarkedQuestionBrowseActivity.class, count);
                intent.putExtra("type", type.getValue());
                intent.putExtra("course_id", courseId);
                intent.putExtra("keypoint_id", keypointId);
                intent.putExtra("index", i);
                activity.startActivity(intent);
            }
        }
    }

    final MarkedQuestionsListView outer;

    MarkedQuestionsItemClickListener(MarkedQuestionsListView markedquestionslistview)
    {
        outer = markedquestionslistview;
    }
}
