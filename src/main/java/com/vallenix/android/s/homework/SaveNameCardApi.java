/*
 * Puts the edited name card for a group member. On success the card returned by the server is
 * written as JSON to the "name" extra, the same key the edit screen reads, and the screen closes
 * with RESULT_OK. On failure it logs and shows a toast saying the change failed, leaving the
 * screen open.
 */
package com.vallenix.android.s.homework;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.common.exception.ApiException;

import unnamed.LogUtils;
import unnamed.PutHomeworkGroupNameCardApi;
import unnamed.ToastUtils;

final class SaveNameCardApi extends PutHomeworkGroupNameCardApi {

    final SaveNameCardAction action;

    SaveNameCardApi(SaveNameCardAction action, int groupId, int userId, HomeworkGroupNameCard nameCard) {
        super(groupId, userId, nameCard);
        this.action = action;
    }

    @Override
    protected final void onSuccess(Object data) {
        HomeworkGroupNameCard myCard = (HomeworkGroupNameCard) data;
        ToastUtils.showToast("修改成功");
        Intent i = new Intent();
        i.putExtra("name", myCard.writeJson());
        action.activity.setResult(Activity.RESULT_OK, i);
        action.activity.finish();
    }

    @Override
    protected final void onFailed(ApiException apiException) {
        LogUtils.logErrorWithThrowable(action.activity, "", apiException);

        ToastUtils.showToast("修改失败", false);
    }
}
