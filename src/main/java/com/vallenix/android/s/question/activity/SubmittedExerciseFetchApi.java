/*
 * Fetches the exercise by course and id after the final submit. Once the parent has handled the
 * result, it saves the exercise locally under ownerCourseId, which stopTimer sets to the same
 * course id.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.gaozhong.data.exercise.Exercise;

import unnamed.ExerciseManager;
import unnamed.GetExerciseApi;

final class SubmittedExerciseFetchApi extends GetExerciseApi
{

    final int ownerCourseId;
    final QuestionActivity activity;

    @Override
    protected final void onSuccess(Object obj)
    {
        Exercise exercise = (Exercise)obj;
        super.onSuccess(exercise);
        ExerciseManager.getInstance().saveExercise(ownerCourseId, exercise, false);
    }

    SubmittedExerciseFetchApi(QuestionActivity questionActivity, int i, long l, int j)
    {
        super(i, l);
        activity = questionActivity;
        ownerCourseId = j;
    }
}
