/*
 * Final submit request that passes every argument straight to ExerciseSubmitRequest and only keeps
 * the activity; stopTimer gives it all the exercise's answers, the next version number and a
 * SubmitResultCallback.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import unnamed.ExerciseConflictCallback;
import unnamed.ExerciseSubmitRequest;

final class FinalSubmitRequest extends ExerciseSubmitRequest
{

    final QuestionActivity activity;

    FinalSubmitRequest(QuestionActivity questionActivity, int i, Exercise exercise, UserAnswer answers[], int j, boolean flag,
            ExerciseConflictCallback exerciseconflictcallback)
    {
        super(i, exercise, answers, j, flag, exerciseconflictcallback);
        activity = questionActivity;
    }
}
