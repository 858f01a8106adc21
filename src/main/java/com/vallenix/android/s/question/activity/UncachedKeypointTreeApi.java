/*
 * Course keypoint tree request whose two cache hooks return null, so it offers no cached tree or
 * result; onFinishExercise queues it after a submission.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.s.data.practice.KeypointTree;

import unnamed.GetCourseKeypointTreeApi;

final class UncachedKeypointTreeApi extends GetCourseKeypointTreeApi
{

    final QuestionActivity activity;

    @Override
    public final KeypointTree getCachedTree()
    {
        return null;
    }

    @Override
    public final Object getCachedResult()
    {
        return null;
    }

    UncachedKeypointTreeApi(QuestionActivity questionActivity, int i)
    {
        super(i);
        activity = questionActivity;
    }
}
