/*
 * Fetches out-of-range question ids for a course and question list; after the parent's own
 * handling, the list is stored on the activity, where showTipsFor reads it.
 */
package com.vallenix.android.s.question.activity;

import java.util.List;

import unnamed.ListOutRangeQuestionApi;

final class OutRangeQuestionIdsApi extends ListOutRangeQuestionApi
{

    final QuestionActivity activity;

    @Override
    protected final void onSuccess(Object obj)
    {
        List list = (List)obj;
        super.onSuccess(list);
        activity.outOfRangeQuestionIds = list;
    }

    OutRangeQuestionIdsApi(QuestionActivity questionActivity, int i, List list)
    {
        super(i, list);
        activity = questionActivity;
    }
}
