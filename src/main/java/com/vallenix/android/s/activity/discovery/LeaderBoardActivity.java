/*
 * Hosts two ranking tabs in one container, a TalentRankFragment for currentTab 1 and a
 * SchoolRankFragment for currentTab 2, with a share button on the right of the title bar.
 * tabListener, set as the title bar's delegate, writes currentTab in setSelectedState, and the
 * share request reads it, so each tab fetches its own share info. The share button is hidden on
 * each tab switch and shown again only when the loaded share info has a non-blank image URL. The
 * ShareAgent is created lazily and released on tab switch and on destroy, which drops its cached
 * images.
 */
package com.vallenix.android.s.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.bar.ToggleTitleBar;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ApiUrls;
import unnamed.FrogLogger;
import unnamed.KeypointParams;
import unnamed.LegacyAction;
import unnamed.RankFragment;
import unnamed.SchoolRankFragment;
import unnamed.ShareDialog;
import unnamed.ShareHandler;
import unnamed.ShareInfoApi;
import unnamed.StringUtils;
import unnamed.TalentRankFragment;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class LeaderBoardActivity extends BaseActivity {

    @ViewInject(id = R.id.title_bar)
    protected ToggleTitleBar titleBar;
    /**
     * 1 selects TalentRankFragment and 2 SchoolRankFragment; the value is also sent as the type
     * parameter of the share request.
     */
    int currentTab = 1;
    SchoolRankFragment xiaoBaFragment;
    TalentRankFragment xueBaFragment;
    FragmentManager fragmentManager;

    private LegacyAction tabListener = new LegacyAction() {
        @Override
        public final void bindCheckedView(CheckedTextView checkedTextView) {
            // 点击顶部分享Button
            FrogLogger.getInstance().logEvent("Discover/TopList", "Share/all");
            // Logs the share tap and binds shareListener to the dialog returned by showDialog, so
            // the dialog's choices reach the share methods below.
            shareListener.attachTo(delegate.showDialog(ShareDialog.class, null));
        }

        @Override
        public final void setSelectedState(boolean top) {
            titleBar.getRightView().setVisibility(View.GONE);
            FrogLogger.getInstance().logEvent(top ? "Discover/TopList/XiaoBa" : "Discover/TopList/XueBa", "tab");
            // Releasing the agent before the switch discards the old tab's share state and cached
            // images; initLeaderboardTab then builds a new agent through refreshShare.
            releaseShareAgent();
            // top means xiaoba, otherwise like xueba
            currentTab = top ? 2 : 1;
            initLeaderboardTab();
        }
    };

    /**
     * Each share method runs the base handler first, then hands the current ShareAgent a target:
     * QQ default share, Qzone, WeChat session or timeline, or a named package that gets text
     * (shareToPackage) or an image (shareToApp).
     */
    ShareHandler shareListener = new ShareHandler() {
        @Override
        public final void shareToQq() {
            super.shareToQq();
            getShareAgent().shareDefault(LeaderBoardActivity.this);
        }

        @Override
        public final void shareToQzone() {
            super.shareToQzone();
            getShareAgent().shareWithFlag(LeaderBoardActivity.this, false);
        }

        @Override
        public final void shareToWechat() {
            super.shareToWechat();
            getShareAgent().shareToWechatSession(LeaderBoardActivity.this, false);
        }

        @Override
        public final void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            getShareAgent().shareToWechatMoments(LeaderBoardActivity.this, false);
        }

        // 分享给某特定App
        @Override
        public final void shareToPackage(String packageName, String className) {
            super.shareToPackage(packageName, className);
            getShareAgent().shareTextToApp(LeaderBoardActivity.this, packageName, className);
        }

        @Override
        public final void shareToApp(String packageName, String className) {
            super.shareToApp(packageName, className);
            getShareAgent().shareImageToApp(LeaderBoardActivity.this, packageName, className);
        }

        @Override
        public final String getShareContent() {
            return "Discover/TopList";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setRightDrawableId(R.drawable.selector_bar_item_share);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.setTitleDrawableId(R.drawable.selector_btn_rank);
        titleBar.setDelegate(tabListener);
        fragmentManager = getSupportFragmentManager();
        // Index 0, the default, adds only the talent fragment and loads its share info; any other
        // index simulates a tap on the title view instead of adding a fragment here.
        if (getIntent().getIntExtra("index", 0) == 0) {
            xueBaFragment = new TalentRankFragment();
            fragmentManager.beginTransaction().add(R.id.frame_container, xueBaFragment).commit();
            refreshShare();
        } else {
            titleBar.getTitleView().performClick();
        }
    }

    @Override
    public final String getActivityName() {
        return "Discover/TopList";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only index 1 with the title unchecked causes a switch; an intent with index 0 leaves the
        // current tab as it is.
        if (intent.getIntExtra("index", 0) == 1) {
            if (!titleBar.isTitleChecked()) {
                titleBar.getTitleView().performClick();
            }
        }
    }

    private void initLeaderboardTab() {
        // Both fragments are added lazily to the same container, at most once each; after that
        // they are only shown or hidden.
        if (xiaoBaFragment == null) {
            xiaoBaFragment = new SchoolRankFragment();
            fragmentManager.beginTransaction().add(R.id.frame_container, xiaoBaFragment).commit();
        }
        if (xueBaFragment == null) {
            xueBaFragment = new TalentRankFragment();
            fragmentManager.beginTransaction().add(R.id.frame_container, xueBaFragment).commit();
        }
        // E.g. currentTab 2 shows the SchoolRankFragment and hides the TalentRankFragment;
        // currentTab 1 does the reverse.
        RankFragment currentTabFragment = (currentTab == 1) ? xueBaFragment : xiaoBaFragment;
        RankFragment container = (currentTab == 1) ? xiaoBaFragment : xueBaFragment;
        if (currentTabFragment != null && container != null) {
            fragmentManager.beginTransaction().show(currentTabFragment).commit();
            fragmentManager.beginTransaction().hide(container).commit();
        }
        refreshShare();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseShareAgent();
    }

    private ShareAgent shareAgent;

    final void releaseShareAgent() {
        if (shareAgent != null) {
            // Cached images are cleared before the reference is dropped, and the null field makes
            // the next getShareAgent build a fresh agent.
            shareAgent.clearCachedImages();
            shareAgent = null;
        }
    }

    final void refreshShare() {
        getShareAgent().prepareShare(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_activity_leader_board;
    }

    final ShareAgent getShareAgent() {
        // Built on first use after creation or release; createRequest reads currentTab and the
        // user's phase id each time it is called.
        if (shareAgent == null) {
            shareAgent = new ShareAgent() {
                @Override
                protected final ShareInfoApi createRequest() {
                    int type = currentTab;
                    String url = ApiUrls.getTalentShareInfoUrl();
                    int phaseId = UserLogic.getInstance().getPhaseId4();
                    KeypointParams params = new KeypointParams();
                    params.addParam("phaseId", phaseId);
                    params.addParam("type", type);
                    return new ShareInfoApi(url, params);
                }

                @Override
                protected final String buildShareUrl(ShareInfo shareInfo) {
                    // The image URL doubles as the share URL; missing share info yields null.
                    return shareInfo == null ? null : shareInfo.getImageUrl();
                }

                @Override
                protected final void onShareInfoLoaded(ShareInfo shareInfo) {
                    titleBar.getRightView().setVisibility(shareInfo != null && StringUtils.isNotBlank(shareInfo.getImageUrl()) ?
                            View.VISIBLE : View.GONE);
                }
            };
        }

        return shareAgent;
    }
}
