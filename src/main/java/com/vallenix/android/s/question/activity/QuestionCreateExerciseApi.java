/*
 * Exercise creation request for a course, built from a CreateExerciseForm; onBeforeLoad runs it
 * through syncCall and casts the result to Exercise.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi.CreateExerciseForm;

final class QuestionCreateExerciseApi extends CreateExerciseApi
{

    final QuestionActivity activity;

    QuestionCreateExerciseApi(QuestionActivity questionActivity, int i, CreateExerciseForm form)
    {
        super(i, form);
        activity = questionActivity;
    }
}
