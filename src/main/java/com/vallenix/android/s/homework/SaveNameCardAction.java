/*
 * Handles the save tap on the name card screen. It trims the input and closes the screen when
 * nothing changed. Otherwise it checks the nickname, filters forbidden words, and sends
 * SaveNameCardApi with the group id and the current user id.
 */
package com.vallenix.android.s.homework;

import android.widget.CheckedTextView;

import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CheckableBaseAlt;
import unnamed.ForbiddenWordFilter;
import unnamed.InputValidator;
import unnamed.LogUtils;
import unnamed.ToastUtils;
import unnamed.UserLogic;

final class SaveNameCardAction extends CheckableBaseAlt {

    final HomeworkGroupNameCardActivity activity;

    SaveNameCardAction(HomeworkGroupNameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void bindCheckedView(CheckedTextView ctv) {
        String name = activity.nameEditText.getText().toString().trim();

        // Trimming happens first, so for an original "Li" a typed " Li " closes the screen without
        // a request.
        if (name.equals(activity.nameCard.getName())) {
            activity.finish();
        } else if (InputValidator.checkNickname(activity, name, 1)) {
            if (ForbiddenWordFilter.getInstance().inputCheck(name)) {
                ToastUtils.showToast(R.string.tip_name_forbidden, false);
            } else {
                // A missing "group_id" extra gives -1, which is sent as it is.
                int groupId = activity.getIntent().getIntExtra("group_id", -1);
                int userId;
                try {
                    userId = UserLogic.getInstance().getUserIdOrThrow();
                } catch (NotLoginException e1) {
                    LogUtils.logErrorWithThrowable(this, "", e1);
                    return;
                }
                new SaveNameCardApi(this, groupId, userId, new HomeworkGroupNameCard(name)).call(activity);
            }
        }

    }
}
