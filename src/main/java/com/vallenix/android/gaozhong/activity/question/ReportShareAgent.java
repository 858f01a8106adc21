/*
 * Share agent for the lottery card shown on ReportActivity. It requests share info using the
 * activity's cardType and awardId, and when the info arrives it opens a ShareDialog sized to the
 * reward dialog's content and attaches the activity's dialogListener to it.
 */
package com.vallenix.android.gaozhong.activity.question;

import android.os.Bundle;

import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;

import unnamed.ApiUrls;
import unnamed.ShareDialog;
import unnamed.ShareInfoApi;

final class ReportShareAgent extends ShareAgent {
    final ReportActivity activity;

    ReportShareAgent(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final ShareInfoApi createRequest() {
        return ShareInfoApi.createWithAwardId(activity.cardType, activity.awardId);
    }

    @Override
    protected final void onShareInfoLoaded(ShareInfo shareInfo) {
        if (shareInfo != null) {
            Bundle args = new Bundle();
            // Reads activity.rewardDialog, which LotteryCardTask sets before the dialog's share
            // action can run.
            args.putInt("dialog_width", activity.rewardDialog.getContentWidth());
            args.putInt("dialog_height", activity.rewardDialog.getContentHeight());
            activity.dialogListener.attachTo(activity.delegate.showAndReturnDialog(ShareDialog.class, args));
        }
    }

    @Override
    protected final String buildShareUrl(ShareInfo shareInfo) {
        return ApiUrls.getLargeImageUrl(shareInfo.getSharedId());
    }
}
