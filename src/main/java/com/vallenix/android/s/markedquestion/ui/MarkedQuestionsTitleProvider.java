/*
 * Supplies the register banner's label, which is the hosting activity's name, or null when the
 * view is not inside a BaseActivity.
 */
package com.vallenix.android.s.markedquestion.ui;

import unnamed.Labeled;

final class MarkedQuestionsTitleProvider
        implements Labeled
{

    final MarkedQuestionsListView outer;

    MarkedQuestionsTitleProvider(MarkedQuestionsListView markedquestionslistview)
    {
        outer = markedquestionslistview;
    }

    @Override
    public final String getLabel()
    {
        if (outer.getActivity() != null)
        {
            return outer.getActivity().getActivityName();
        } else
        {
            return null;
        }
    }
}
