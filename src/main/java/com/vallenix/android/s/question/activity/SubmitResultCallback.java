/*
 * Handles the outcome of the final submit. A report result is saved and ends the session, and a
 * conflict ends it too. An error restores the status the exercise had before stopTimer changed it,
 * stores the exercise locally and shows a toast, with a separate message for no network.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ExerciseManager;
import unnamed.LogUtils;
import unnamed.ToastUtils;
import unnamed.ExerciseConflictCallback;

final class SubmitResultCallback extends ExerciseConflictCallback
{

    final int courseId;
    final Exercise exercise;
    final int status;
    final QuestionActivity activity;

    @Override
    public final void onResult(ExerciseReport obj)
    {
        ExerciseReport exercisereport = (ExerciseReport)obj;
        ExerciseManager.getInstance().saveExerciseReport(courseId, exercisereport);
        activity.onFinishExercise();
    }

    @Override
    protected final void onConflict()
    {
        activity.onFinishExercise();
    }

    @Override
    public final void onError(ApiException apiexception)
    {
        LogUtils.logErrorWithThrowable(activity, "", apiexception);
        // status holds the value read before stopTimer set the new one, so after a failed submit
        // the stored exercise keeps its earlier status.
        exercise.setStatus(status);
        ExerciseManager.getInstance().saveExercise(courseId, exercise, false);
        // NoNetworkException gets its own literal message; every other ApiException uses the
        // string resource.
        if (apiexception instanceof NoNetworkException)
        {
            ToastUtils.showToast("\u63D0\u4EA4\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E", false);
        } else
        {
            ToastUtils.showToast(R.string.tip_submit_exercise_failed, false);
        }
    }

    SubmitResultCallback(QuestionActivity questionActivity, int i, Exercise exercise1, int j)
    {
        super();
        activity = questionActivity;
        courseId = i;
        exercise = exercise1;
        status = j;
    }
}
