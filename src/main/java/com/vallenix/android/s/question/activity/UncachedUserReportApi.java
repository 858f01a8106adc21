/*
 * User report request whose two cache hooks return null, so it offers nothing cached;
 * onFinishExercise queues it only for sprint courses, with the user id or zero.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.s.data.practice.UserReport;

import unnamed.UserReportApi;

final class UncachedUserReportApi extends UserReportApi
{

    final QuestionActivity activity;

    @Override
    public final UserReport loadReport()
    {
        return null;
    }

    @Override
    public final Object getCachedResult()
    {
        return null;
    }

    UncachedUserReportApi(QuestionActivity questionActivity, int i, int j)
    {
        super(i, j);
        activity = questionActivity;
    }
}
