/*
 * Builds a discovery screen that links to homework groups, a leaderboard, lock-screen settings and
 * two app recommendations, and lists server promotions below them. onViewCreated sets the title
 * and click handlers and creates promotionHelper with this screen as its listener. start,
 * onThemeChanged and onReceive all use promotionHelper without a null check, so they rely on
 * onViewCreated having run first. Each start refreshes the homework badge, the lock-screen status
 * and the recommendation cells, then asks the helper for promotions. The helper's results arrive
 * in onPromotionsLoaded, which sorts them into the recommendation cells, a daily container and a
 * general container. Sync broadcasts routed through createThemeReceiver trigger the same badge and
 * promotion reloads.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.data.frog.DiscoveryStatusFrogData;
import com.vallenix.android.s.activity.discovery.LeaderBoardActivity;
import com.vallenix.android.s.data.discovery.promotion.Promotion;
import com.vallenix.android.s.homework.HomeworkGroupListActivity;
import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;
import java.util.Map;

public class DiscoveryFragment extends BaseLaunchActivity implements PromotionListener {

    @ViewId(id = R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(id = R.id.cell_homework)
    private SectionItemTextCell homeworkCell;
    /**
     * Badge on the homework cell showing unread items plus new bulletins; loadHomeworkCount sets
     * its text or hides it.
     */
    @ViewId(id = R.id.homework_new)
    TextView homeworkNewView;
    @ViewId(id = R.id.cell_rank)
    private SectionItemTextCell rankCell;
    @ViewId(id = R.id.cell_lock_screen)
    private SectionItemTextCell lockScreenCell;
    @ViewId(id = R.id.promotion_container)
    private LinearLayout promotionContainer;
    /**
     * Holds cells for daily promotions; onPromotionsLoaded hides it and shows it again only when
     * at least one such cell is added.
     */
    @ViewId(id = R.id.yuan_daily_container)
    private LinearLayout yuanDailyContainer;
    /**
     * The two recommendation cells get listeners here in onViewCreated, and onPromotionsLoaded may
     * replace those listeners with versions that also call markSeen.
     */
    @ViewId(id = R.id.cell_recommend_solar)
    SectionItemTextCell recommendSolarCell;
    @ViewId(id = R.id.cell_recommend_tutor)
    SectionItemTextCell recommendTutorCell;

    /**
     * Created at the end of onViewCreated with this screen as the PromotionListener; its loads
     * come back through onPromotionsLoaded.
     */
    PromotionHelper promotionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One status event is logged for each creation, not for each start.
        FrogLogger.getInstance().log(new DiscoveryStatusFrogData());
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the caller places the returned view itself.
        return inflater.inflate(R.layout.portal_fragment_home_discovery, container, false);
    }

    @Override
    protected final void onViewCreated() {
        super.onViewCreated();

        titleBar.setTitle(getString(R.string.discover));

        homeworkCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick(getPageName(), "group");
                ActivityNavigator.toActivity(getActivity(), HomeworkGroupListActivity.class);
            }
        });

        rankCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick(getPageName(), "topList");
                final Activity activity = getActivity();
                activity.startActivity(new Intent(activity, LeaderBoardActivity.class));
            }
        });
        lockScreenCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick(getPageName(), "lockScreen");
                ActivityNavigator.openLockScreenSetting(getActivity(), false);
            }
        });
        recommendTutorCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A three-way choice: if the tutor app is installed, log "open" and update the
                // package; otherwise try a silent install and log "install" if it returns true; if
                // that also fails, log "download" and open the student web page.
                if (TutorDownloadStore.isTutorInstalled()) {
                    FrogLogger.getInstance().logClickWithVendor("Discover/Fudao", "open", null);
                    TutorDownloadStore.updateTutorPackage();
                } else if (TutorDownloadStore.installSilentApk()) {
                    FrogLogger.getInstance().logClickWithVendor("Discover/Fudao", "install", "apeDiscoverySilent");
                } else {
                    FrogLogger.getInstance().logClickWithVendor("Discover/Fudao", "download", null);
                    ActivityNavigator.openShareWebApp(getActivity(), AppApiUrls.getStudentPageUrl());
                }
            }
        });
        recommendSolarCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is checked by package name on each click: if the package is present
                // it is launched with the user's source bundle, otherwise the search-app URL opens
                // in a browser.
                if (AppUtils.isPackageInstalled(getActivity(), "com.vallenix.android.solar")) {
                    FrogLogger.getInstance().logPhaseClick("Discover/Sou", "open");
                    AppUtils.launchApp(getActivity(), "com.vallenix.android.solar",
                            UserCache.createSourceBundle());
                } else {
                    FrogLogger.getInstance().logPhaseClick("Discover/Sou", "download");
                    ActivityNavigator.openBrowser(getActivity(), AppApiUrls.getSearchAppUrl());
                }
            }
        });
        // Created only after every listener is set, and start depends on it existing.
        promotionHelper = new PromotionHelper(this);
    }

    @Override
    public final void start() {
        // Runs on every start, so the badge, the lock-screen text and the promotions reflect
        // current state each time the screen comes back.
        loadHomeworkCount();
        // The cell shows one of two fixed strings, chosen by LockScreenLogic.isEnabled().
        lockScreenCell.setContent(LockScreenLogic.isEnabled() ? "已开启" : "未开启");
        // Content is cleared only when the app is installed, so a cell that already had text keeps
        // it until then.
        if (TutorDownloadStore.isTutorInstalled()) {
            recommendTutorCell.setContent(null);
        }
        if (AppUtils.isPackageInstalled(getActivity(), "com.vallenix.android.solar")) {
            recommendSolarCell.setContent(null);
        }
        promotionHelper.loadPromotions();
        // The base start runs only after this screen has issued its own refresh requests.
        super.start();
    }

    private void loadHomeworkCount() {
        new GetNewHomeworksApi() {
            @Override
            protected void onSuccess(Object rsp) {
                // The response is passed to the base handler as a Map before countUnread() is
                // read.
                super.onSuccess((Map) rsp);
                // The badge number is the unread count plus the new bulletins, for example 2 + 1 =
                // 3 shows "3", while 0 + 0 hides the badge.
                int count = countUnread() + HomeworkStore.getInstance().countNewBulletins();
                if (count > 0) {
                    homeworkNewView.setVisibility(View.VISIBLE);
                    homeworkNewView.setText(String.valueOf(count));
                } else {
                    homeworkNewView.setVisibility(View.GONE);
                }
            }
        }.call((FbActivity) getActivity());
    }

    @Override
    protected final String getPageName() {
        return "Discover";
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // The badge background and text colour are applied again so that they follow the new
        // theme.
        ThemePlugin.getInstance().applyBackground(homeworkNewView, R.drawable.shape_homework_unfinished_count);
        ThemePlugin.getInstance().applyTextColor(homeworkNewView, R.color.text_white);
        // Existing promotion cells are removed so that a rebuild can take place. If the refresh
        // reaches onPromotionsLoaded, its child-count guard would otherwise skip the rebuild
        // unless an update is flagged.
        if (promotionContainer.getVisibility() == View.VISIBLE) {
            // clear added promotion cells
            promotionContainer.removeAllViews();
        }
        promotionHelper.refreshFromCache();
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Four sync actions are added to the base routes, and all four are delivered to onReceive
        // below.
        return super.createThemeReceiver()
                .addRoute("sync.new.bulletin", this)
                .addRoute("sync.new.comment.event", this)
                .addRoute("sync.new.homework", this)
                .addRoute("sync.promotions", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        // The three homework-related actions only recount the badge, "sync.promotions" reloads the
        // promotions, and any other action goes to the base class.
        if (intent.getAction().equals("sync.new.bulletin")
                || intent.getAction().equals("sync.new.comment.event")
                || intent.getAction().equals("sync.new.homework")) {
            loadHomeworkCount();
        } else if (intent.getAction().equals("sync.promotions")) {
            promotionHelper.loadPromotions();
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public final void onPromotionsLoaded(List<Promotion> promotions) {
        // An empty list, or a screen no longer attached to an activity, leaves the current cells
        // untouched.
        if (CollectionUtils.isEmpty(promotions) || getActivity() == null) {
            return;
        }
        // The rebuild is skipped when promotion cells already exist and the store reports no
        // update is needed. Clearing the container, as onThemeChanged does, makes the rebuild
        // happen.
        if (!HomeworkStore.getInstance().isPromotionUpdateNeeded() && promotionContainer.getChildCount() != 0) {
            return;
        }
        // Both containers are emptied first, so repeated loads never stack duplicate cells.
        yuanDailyContainer.setVisibility(View.GONE);
        yuanDailyContainer.removeAllViews();
        promotionContainer.removeAllViews();
        SectionItemTextCell lastCell = null;
        SectionItemTextCell lastYuanCell = null;
        // Each promotion goes to exactly one place: recommend-type promotions are bound onto one
        // of the two fixed cells, daily ones become new cells in yuanDailyContainer, and all
        // others become new cells in promotionContainer.
        for (int i = 0; i < promotions.size(); i++) {
            Promotion promotion = promotions.get(i);
            if (PromotionHelper.isRecommend(promotion)) {
                String packageName = promotion.getSwitchKey();
                SectionItemTextCell cell = null;
                boolean installed = false;
                // The switch key picks the fixed cell. The new listener repeats the onViewCreated
                // branching and then marks the promotion as seen.
                if ("tutorRecommend".equals(packageName)) {
                    cell = recommendTutorCell;
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TutorDownloadStore.isTutorInstalled()) {
                                FrogLogger.getInstance().logClickWithVendor(
                                        "Discover/Fudao", "open", null);
                                TutorDownloadStore.updateTutorPackage();
                            } else if (TutorDownloadStore.installSilentApk()) {
                                FrogLogger.getInstance().logClickWithVendor("Discover/Fudao",
                                        "install",
                                        "apeDiscoverySilent");
                            } else {
                                FrogLogger.getInstance().logClickWithVendor("Discover/Fudao",
                                        "download",
                                        null);
                                ActivityNavigator.openShareWebApp(getActivity(), AppApiUrls.getStudentPageUrl());
                            }
                            // Marking runs after whichever branch was taken, so an open, an
                            // install and a download each count as seen.
                            promotionHelper.markSeen(recommendTutorCell, promotion);
                        }
                    });
                    // The install state is read once, at bind time, and passed to bindCell.
                    installed = TutorDownloadStore.isTutorInstalled();
                } else if ("solarRecommend".equals(packageName)) {
                    cell = recommendSolarCell;
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtils.isPackageInstalled(getActivity(),
                                    "com.vallenix.android.solar")) {
                                FrogLogger.getInstance().logPhaseClick("Discover/Sou", "open");
                                AppUtils.launchApp(getActivity(), "com.vallenix.android.solar",
                                        UserCache.createSourceBundle());
                            } else {
                                FrogLogger.getInstance().logPhaseClick("Discover/Sou", "download");
                                ActivityNavigator.openBrowser(getActivity(), AppApiUrls.getSearchAppUrl());
                            }
                            promotionHelper.markSeen(recommendSolarCell, promotion);
                        }
                    });
                    installed = AppUtils.isPackageInstalled(getActivity(), "com.vallenix.android.solar");
                }
                // A recommend promotion with any other switch key leaves cell null and binds
                // nothing.
                if (cell != null) {
                    promotionHelper.bindCell(cell, promotion, installed, getPageName());
                }
            } else {
                if (PromotionHelper.isDailyPromotion(promotion)) {
                    lastYuanCell = promotionHelper.createCell(getActivity(), promotion, getPageName());
                    yuanDailyContainer.addView(lastYuanCell);
                    yuanDailyContainer.setVisibility(View.VISIBLE);
                } else {
                    lastCell = promotionHelper.createCell(getActivity(), promotion, getPageName());
                    promotionContainer.addView(lastCell);
                }
            }
        }

        // Only the last cell in each container loses its section divider. With three general
        // promotions, the first two keep a divider and the third does not.
        if (lastYuanCell != null) {
            lastYuanCell.setSectionDividerVisible(false);
        }

        if (lastCell != null) {
            lastCell.setSectionDividerVisible(false);
        }
    }
}
