/*
 * Share helper bound to one AwardCardApplyActivity. It requests share info for the activity's
 * current card type and award id and builds the shared link as a large image URL from the returned
 * shared id. On a non-null result it opens the activity's share dialog with the activity's share
 * handler attached.
 */
package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;

import unnamed.AppApiUrls;
import unnamed.ShareDialog;
import unnamed.ShareInfoApi;

/**
 * 实物卡片申请页的分享助手。
 */
final class AwardCardShareAgent extends ShareAgent {
    final AwardCardApplyActivity activity;

    AwardCardShareAgent(AwardCardApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final ShareInfoApi createRequest() {
        // 创建申请页分享信息的请求
        return ShareInfoApi.createWithAwardId(activity.cardType, activity.awardId);
    }

    @Override
    protected final String buildShareUrl(ShareInfo shareInfo) {
        return AppApiUrls.getLargeImageUrl(shareInfo.getSharedId());
    }

    @Override
    protected final void onShareInfoLoaded(ShareInfo shareInfo) {
        // A null result opens no dialog, so the tap has no visible effect.
        if (shareInfo != null) {
            activity.shareHandler.attachTo(activity.delegate.showDialog(ShareDialog.class, null));
        }
    }
}
