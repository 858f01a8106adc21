/*
 * API queue whose loading dialog is SubmittingAnswerDialog; stopTimer adds the final submit and
 * the submitted-exercise fetch to it and executes it against the activity.
 */
package com.vallenix.android.s.question.activity;

import unnamed.SubmittingAnswerDialog;
import unnamed.LoadingDialogFragment;
import unnamed.ApiQueue;

final class SubmittingApiQueue extends ApiQueue
{

    final QuestionActivity activity;

    @Override
    protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass()
    {
        return SubmittingAnswerDialog.class;
    }

    SubmittingApiQueue(QuestionActivity questionActivity)
    {
        super();
        activity = questionActivity;
    }
}
