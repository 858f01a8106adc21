/*
 * Opens one homework after the superclass request for its homework id succeeds, with
 * PlainActivityFragment as the loading dialog. The returned id holds the course and exercise ids
 * joined by "-". The exercise is rebuilt as an Exercise, saved under its course, and then either
 * started in QuestionActivity or shown as a report, depending on the homework status. A homework
 * conflict clears and reloads the list.
 */
package com.vallenix.android.s.homework;

import android.content.Intent;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseWithStringId;
import com.vallenix.android.s.question.activity.QuestionActivity;

import unnamed.CourseCache;
import unnamed.CreateHomeworkExerciseApi;
import unnamed.ExerciseManager;
import unnamed.FrogLogger;
import unnamed.HomeworkStore;
import unnamed.IntentLaunchers;
import unnamed.LogUtils;
import unnamed.PlainActivityFragment;
import unnamed.ToastUtils;

final class OpenHomeworkApi extends CreateHomeworkExerciseApi {

    final HomeworkListActivity activity;
    final HomeworkInfo info;

    OpenHomeworkApi(HomeworkListActivity activity, int homeworkId, HomeworkInfo info) {
        super(homeworkId);
        this.activity = activity;
        this.info = info;
    }

    @Override
    protected final void onSuccess(Object data) {
        ExerciseWithStringId exerciseWithStringId = (ExerciseWithStringId) data;
        // For an id like "3-12345" this gives course 3 and exercise 12345; an id without "-" does
        // nothing, and parts after the second are ignored.
        String[] split = exerciseWithStringId.getId().split("-");
        if (split.length >= 2) {
            int courseId = Integer.parseInt(split[0]);
            long exerciseId = Long.parseLong(split[1]);
            // When the course is not in CourseCache the tap does nothing.
            if (CourseCache.getInstance().getCourse(courseId) != null) {
                // Copies each field from the string-id form into an Exercise, which takes a
                // numeric id.
                Exercise exercise = new Exercise();
                exercise.setId(exerciseId);
                exercise.setUserId(exerciseWithStringId.getUserId());
                exercise.setUpdatedTime(exerciseWithStringId.getUpdatedTime());
                exercise.setStatus(exerciseWithStringId.getStatus());
                exercise.setVersion(exerciseWithStringId.getVersion());
                exercise.setUserAnswers(exerciseWithStringId.getUserAnswers());
                exercise.setSheet(exerciseWithStringId.getSheet());
                exercise.setCorrectCount(exerciseWithStringId.getCorrectCount());
                exercise.setTreeId(exerciseWithStringId.getTreeId());
                ExerciseManager.getInstance().saveExercise(courseId, exercise, true);
                // The sheet type is used only by the report branch.
                int questionSheetType = exercise.getSheet().getType();
                // A status below 2 starts the exercise, e.g. status 1 opens QuestionActivity; 2 or
                // more opens the report and updates the event state for this group and homework.
                if (info.getStatus() < 2) {
                    FrogLogger.getInstance().logClick(activity.getActivityName(), "startExercise");
                    Intent intent = IntentLaunchers.buildCourseIntent(activity, QuestionActivity.class, courseId);
                    intent.putExtra("exercise_id", exerciseId);
                    intent.putExtra("group_id", activity.groupInfo.getId());
                    intent.putExtra("homework_id", info.getId());
                    // The same source value 10 is passed to startReport in the other branch.
                    intent.putExtra("from", 10);
                    activity.startActivity(intent);
                } else {
                    FrogLogger.getInstance().logClick(activity.getActivityName(), "checkReport");
                    IntentLaunchers.startReport(activity, courseId, exerciseId,
                            activity.groupInfo.getId(), info.getId(), 10, false, questionSheetType);
                    HomeworkStore.getInstance().setEventState(activity.groupInfo.getId(), info.getId());
                }
            }
        }
    }

    @Override
    protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
        return PlainActivityFragment.class;
    }

    @Override
    protected final void onFailed(ApiException error) {
        // Runs the base failure handling first and then logs the error.
        super.onFailed(error);
        LogUtils.logErrorWithThrowable(activity, "", error);
    }

    @Override
    protected final void onHomeworkConflict() {
        // Shows a toast saying the teacher deleted the homework, then reloads from the first page
        // without the bulletin sync.
        ToastUtils.showToast("作业被老师删除", false);
        activity.homeworkList = null;
        activity.lastHomeworkId = 0;
        activity.loadHomeworks(0, false);
    }
}
