/*
 * Web page screen for applying for a physical award card, with a share button in the title bar.
 * The button stays hidden unless the launching intent carries a card type. Tapping it lazily
 * creates an AwardCardShareAgent and asks it to prepare sharing. The agent reads cardType and
 * awardId from this activity for its request. Once share info arrives, it shows a share dialog
 * wired to shareHandler, whose per-target methods forward back to the agent.
 */
package com.vallenix.android.gaozhong.lotterycard;

import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.s.share.ShareAgent;
import com.vallenix.android.s.web.WebBrowseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CheckableBaseWrapper;
import unnamed.ShareHandler;

/**
 * 实物卡片申请页，包含网页加载和分享。
 */
public class AwardCardApplyActivity extends WebBrowseActivity {
    /**
     * Card type and award id come from the intent in initTitleBar and are read by
     * AwardCardShareAgent when it builds its request; awardId stays 0 when no type was passed.
     */
    int cardType;
    int awardId;
    /**
     * Created on first use by whichever path needs it first, then reused for every later share.
     */
    ShareAgent shareAgent;

    @Override
    protected final int getLayoutId() {
        return R.layout.lotterycard_activity_apply;
    }

    @Override
    protected final void initTitleBar() {
        titleBar.setRightVisibility(View.GONE);
        titleBar.setDelegate(new CheckableBaseWrapper() {
            @Override
            public final void bindCheckedView(CheckedTextView checkedTextView) {
                if (shareAgent == null) {
                    shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
                }
                // Only starts loading share info; the dialog appears later, from the agent's
                // onShareInfoLoaded.
                shareAgent.prepareShare(AwardCardApplyActivity.this);
            }
        });

        cardType = getIntent().getIntExtra("lottery_card_type", -1);
        // 未传卡片类型时不显示右侧的分享按钮
        if (cardType != -1) {
            awardId = getIntent().getIntExtra("lottery_card_award_id", -1);
            titleBar.setRightVisibility(View.VISIBLE);
        }
    }

    /**
     * Attached to the share dialog by the agent. Each target first runs the base behaviour,
     * creates the agent if it is still null, then calls the matching agent method: QQ zone passes
     * true to shareWithFlag, plain QQ uses shareDefault, other apps get text or image shares by
     * package and activity name.
     */
    ShareHandler shareHandler = new ShareHandler() {
        @Override
        public final String getShareContent() {
            return null;
        }

        @Override
        public final void shareToPackage(String packageName, String activityName) {
            super.shareToPackage(packageName, activityName);
            if (shareAgent == null) {
                shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
            }
            shareAgent.shareTextToApp(AwardCardApplyActivity.this, packageName, activityName);
        }

        @Override
        public final void shareToApp(String packageName, String activityName) {
            super.shareToApp(packageName, activityName);
            if (shareAgent == null) {
                shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
            }
            shareAgent.shareImageToApp(AwardCardApplyActivity.this, packageName, activityName);
        }

        @Override
        public final void shareToQzone() {
            super.shareToQzone();
            if (shareAgent == null) {
                shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
            }
            shareAgent.shareWithFlag(AwardCardApplyActivity.this, true);
        }

        @Override
        public final void shareToQq() {
            super.shareToQq();
            if (shareAgent == null) {
                shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
            }
            shareAgent.shareDefault(AwardCardApplyActivity.this);
        }

        @Override
        public final void shareToWechat() {
            super.shareToWechat();
            if (shareAgent == null) {
                shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
            }
            shareAgent.shareToWechatSession(AwardCardApplyActivity.this, true);
        }

        @Override
        public final void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            if (shareAgent == null) {
                shareAgent = new AwardCardShareAgent(AwardCardApplyActivity.this);
            }
            shareAgent.shareToWechatMoments(AwardCardApplyActivity.this, true);
        }
    };
}
