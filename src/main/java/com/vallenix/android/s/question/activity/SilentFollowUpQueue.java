/*
 * API queue with no loading dialog class; onFinishExercise uses it to run the user report and
 * keypoint tree refreshes without a loading dialog.
 */
package com.vallenix.android.s.question.activity;

import unnamed.LoadingDialogFragment;
import unnamed.ApiQueue;
import unnamed.QueueStrategy;

final class SilentFollowUpQueue extends ApiQueue
{

    final QuestionActivity activity;

    @Override
    protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass()
    {
        return null;
    }

    SilentFollowUpQueue(QuestionActivity questionActivity, QueueStrategy strategy)
    {
        super(strategy);
        activity = questionActivity;
    }
}
