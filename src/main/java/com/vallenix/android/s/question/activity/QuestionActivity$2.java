package com.vallenix.android.s.question.activity;

import unnamed.LoadingDialogFragment;
import unnamed.ApiQueue;
import unnamed.QueueStrategy;

/**
 * Queue for background loads after finishing; a null dialog class means nothing is shown.
 */
final class QuestionActivity$2 extends ApiQueue
{

    final QuestionActivity activity;

    @Override
    protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass()
    {
        return null;
    }

    QuestionActivity$2(QuestionActivity questionActivity, QueueStrategy strategy)
    {
        super(strategy);
        activity = questionActivity;
    }
}
