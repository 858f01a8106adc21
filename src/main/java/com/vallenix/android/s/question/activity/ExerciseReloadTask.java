/*
 * Re-reads the stored exercise in the background and reconciles it with the activity's copy. A
 * submitted copy replaces the activity's exercise and ends the session. A copy with a higher
 * version only adds answers for question indices the activity lacks, refreshes the option panel
 * and adopts that version. Anything else changes nothing, and any error, such as a null lookup
 * result, is only logged.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import unnamed.ExerciseManager;
import unnamed.LogUtils;
import unnamed.OptionPanelUpdateMessage;

final class ExerciseReloadTask
    implements Runnable
{

    final QuestionActivity activity;

    ExerciseReloadTask(QuestionActivity questionActivity)
    {
        activity = questionActivity;
    }

    @Override
    public final void run()
    {
        try
        {
            Exercise exercise1 = ExerciseManager.getInstance().getExercise(activity.getCourseId(), activity.getDataId());
            if (exercise1.isSubmitted())
            {
                activity.exercise = exercise1;
                activity.onFinishExercise();
            } else
            if (exercise1.getVersion() > activity.exercise.getVersion())
            {
                for (UserAnswer useranswer : exercise1.getUserAnswers().values())
                {
                    int i = useranswer.getQuestionIndex();
                    // Example: local version 3 has an answer at index 1, and stored version 5 has
                    // answers at 1 and 2; only index 2 is copied, then the version becomes 5.
                    if (!activity.exercise.getUserAnswers().containsKey(i))
                    {
                        activity.exercise.getUserAnswers().put(i, useranswer);
                    }
                }
                activity.delegate.sendMessage(new OptionPanelUpdateMessage());
                activity.exercise.setVersion(exercise1.getVersion());
            }
        }
        catch (Throwable throwable)
        {
            LogUtils.logErrorWithThrowable(activity, "", throwable);
        }
    }
}
