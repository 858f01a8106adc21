/*
 * Incremental answer save that doApplyTheme starts with a batch of pending answers and the next
 * version number. On success it records the exercise in the paper metadata, merges server answers
 * on a conflict and adopts the server version. On failure or abort, the batch's question indices
 * go back into the activity's pending answers so a later save resends them. onFinish stores the
 * exercise locally, broadcasts the change and, if requested, ends the activity.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi.IncrUpdateResult;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import unnamed.ExerciseManager;
import unnamed.LogUtils;
import unnamed.OptionPanelUpdateMessage;

final class IncrAnswerSaveApi extends IncrUpdateExerciseApi
{

    final QuestionActivity activity;
    final Exercise currentExercise;
    final int ownerCourseId;
    final boolean abortOnSuccess;

    IncrAnswerSaveApi(QuestionActivity questionActivity, int i, Exercise exercise1, UserAnswer answers[], int j, boolean flag,
            Exercise exercise2, int k, boolean flag1)
    {
        super(i, exercise1, answers, j, flag);
        activity = questionActivity;
        // doApplyTheme passes the same Exercise object here as the request's exercise, and its
        // answers and version are updated in place.
        currentExercise = exercise2;
        ownerCourseId = k;
        abortOnSuccess = flag1;
    }

    @Override
    protected final void onSuccess(Object obj)
    {
        IncrUpdateResult incrupdateresult = (IncrUpdateResult)obj;
        QuestionActivity.recordLastExercise(activity);
        if (incrupdateresult.isConflicted())
        {
            for (UserAnswer useranswer : incrupdateresult.getAnswers().values())
            {
                int i = useranswer.getQuestionIndex();
                // Local answers win on a conflict: a server answer is added only for an index the
                // exercise has no answer for.
                if (!currentExercise.getUserAnswers().containsKey(i))
                {
                    currentExercise.getUserAnswers().put(i, useranswer);
                }
            }
            // After a conflict the sent batch is also re-queued, so these indices go out again
            // with the next save.
            restoreAnswers();
            activity.delegate.sendMessage(new OptionPanelUpdateMessage());
        }
        // Set on every success, so the next save's version (this value plus one) builds on the
        // server's number.
        currentExercise.setVersion(incrupdateresult.getVersion());
    }

    @Override
    protected final void onExerciseSubmitted()
    {
        activity.onFinishExercise();
    }

    @Override
    protected final void onFailed(ApiException apiexception)
    {
        LogUtils.logErrorWithThrowable(activity, "", apiexception);
        restoreAnswers();
    }

    @Override
    protected final void onAborted(RequestAbortedException requestabortedexception)
    {
        super.onAborted(requestabortedexception);
        LogUtils.logErrorWithThrowable(activity, "aborted!", requestabortedexception);
        restoreAnswers();
    }

    private void restoreAnswers()
    {
        for (UserAnswer useranswer : answers)
        {
            // Re-queues the index with whatever getOrCreateUserAnswer returns for it, not with the
            // object that was sent.
            activity.userAnswers.put(useranswer.getQuestionIndex(), activity.getOrCreateUserAnswer(useranswer.getQuestionIndex()));
        }
    }

    @Override
    protected final void onFinish()
    {
        ExerciseManager.getInstance().saveExercise(ownerCourseId, currentExercise, false);
        activity.delegate.sendBroadcast("update.exercise", null);
        if (abortOnSuccess)
        {
            activity.abortExercise();
        }
    }
}
