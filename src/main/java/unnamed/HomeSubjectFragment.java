/*
 * Runs the home practice page: it wires theme switching and login clicks, shows the user's name,
 * today's answer count and a soup line, and fills a banner carousel and a subject list. start()
 * requests the banner list, filters it and launches a BannerImageTask for each uncached image.
 * Each task reports to onBannerImageDownloaded, and the carousel replaces the placeholder only
 * after the last pending id leaves loadingBannerIds. Subjects load in two stages, loadSubjects
 * then loadUserSubjects, and the loadingSubjects and loadingUserSubjects flags drop overlapping
 * requests. The sync broadcasts rerun these loads without a default-list fallback.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemePlugin.THEME;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.activity.practice.SubjectSettingActivity;
import com.vallenix.android.s.api.misc.GetExerciseStatisticsApi;
import com.vallenix.android.s.api.misc.GetExerciseStatisticsApi.Order;
import com.vallenix.android.s.api.misc.GetExerciseStatisticsApi.Type;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.misc.ExerciseStatistics;
import com.vallenix.android.s.data.misc.ExerciseStatisticsForApi;
import com.vallenix.android.s.data.practice.Banner;
import com.vallenix.android.s.data.practice.UserSubject;
import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.vallenix.android.s.ui.practice.BannerView;
import com.vallenix.android.s.ui.practice.HomePracticeBar;
import com.vallenix.android.s.ui.practice.SubjectListView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeSubjectFragment extends BaseLaunchActivity {
    @ViewId(R.id.home_practice_bar)
    private HomePracticeBar practiceBar;
    @ViewId(R.id.theme_container)
    private View themeContainer;
    @ViewId(R.id.text_theme)
    private CheckedTextView themeText;
    @ViewId(R.id.banner_bg)
    private FbLinearLayout bannerBg;
    @ViewId(R.id.banner_default)
    private ImageView bannerDefault;
    @ViewId(R.id.banner)
    BannerView bannerView;
    @ViewId(R.id.avatar)
    private ImageView avatar;
    @ViewId(R.id.text_login)
    private TextView loginText;
    @ViewId(R.id.text_user)
    private TextView userText;
    @ViewId(R.id.text_practice_number)
    private TextView practiceNumberText;
    @ViewId(R.id.text_practice_soup)
    private TextView practiceSoupText;
    @ViewId(R.id.divider)
    private View divider;
    @ViewId(R.id.subject_list)
    private SubjectListView subjectList;
    /**
     * Latest user subject list, null until the first load; the click delegate and
     * refreshSubjectList both read it.
     */
    List<UserSubject> userSubjects;
    boolean loadingUserSubjects;
    /**
     * Banners meant for display: at most five unexpired entries, shrunk as image downloads fail.
     */
    List<Banner> banners;
    /**
     * Every unexpired banner with a non-blank cover URL, with no cap; null until the first banner
     * list is processed.
     */
    List<Banner> coverBanners;
    /**
     * Ids of banners whose image download is still pending; while this is non-empty, newly fetched
     * banner lists are not applied.
     */
    Set<Integer> loadingBannerIds = new HashSet<Integer>();
    /**
     * Subjects keyed by id, rebuilt only when a fetched subject list differs from it.
     */
    Map<Integer, Subject> subjectMap = new HashMap<Integer, Subject>();
    boolean loadingSubjects = false;

    SubjectSelectListener subjectSelectListener;
    /**
     * Id 0 is the extra entry that refreshSubjectList appends, and it opens the subject settings
     * screen. Any other id is looked up in userSubjects and passed to subjectSelectListener, which
     * must already be set. An id with no match does nothing.
     */
    private SubjectListDelegate subjectClickListener = new SubjectListDelegate() {
        @Override
        public final void onSubjectClick(int subjectId) {
            if (subjectId != 0) {
                for (UserSubject subject : userSubjects) {
                    if (subject.getId() == subjectId) {
                        FrogLogger.getInstance().logSubjectClick(subjectId, getPageName(), "subject");
                        subjectSelectListener.onSubjectSelected(subject);
                        return;
                    }
                }
            } else {
                FrogLogger.getInstance().logClick(getPageName(), "more");
                FbActivity activity = getFbActivity();
                Intent intent = new Intent(activity, SubjectSettingActivity.class);
                ActivityNavigator.startWithTransition(activity, intent);
            }
        }
    };

    @Override
    protected final View createContentView(LayoutInflater layoutInflater, ViewGroup group) {
        return layoutInflater.inflate(R.layout.practice_fragment_subject_list, group, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        themeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Any theme other than DAY switches to DAY. The new theme is logged and stored,
                // then broadcast as update.theme so other receivers restyle.
                final THEME destTheme = (getThemePlugin().getTheme() == THEME.DAY ? THEME.NIGHT : THEME.DAY);
                FrogLogger.getInstance().logClick(
                        getPageName(),
                        destTheme == THEME.DAY ? "day" : "night");
                getThemePlugin().setTheme(destTheme);
                contextDelegate.sendBroadcast("update.theme", null);
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FrogLogger.getInstance().logPhaseClick(getPageName(), "login");
                ActivityNavigator.openLogin(getActivity(), "home");
            }
        });

        subjectList.setDelegate(subjectClickListener);
        // The background and the carousel get the same measurer instance.
        AspectRatioMeasurer measurer = new AspectRatioMeasurer();
        bannerBg.setRatio(measurer);
        bannerView.setRatio(measurer);
    }

    @Override
    public final void start() {
        // false lets the subject request fall back to its default list; the sync broadcasts pass
        // true instead.
        loadSubjects(false);
        try {
            if (!UserLogic.getInstance().needsPhaseSetup()) {
                int phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
                // Banners are requested only once the phase is set, since the request is keyed by
                // phase id.
                new BannerListApi(phaseId) {
                    @Override
                    protected final void onSuccess(Object result) {
                        List<Banner> list = (List<Banner>) result;
                        // A list is applied only when no earlier download is pending and the list
                        // is non-empty; otherwise control drops to the end and the placeholder is
                        // shown.
                        if (loadingBannerIds.isEmpty() && !CollectionUtils.isEmpty((Collection) list)) {
                            List<Banner> allowedBannerList = new ArrayList<Banner>();
                            List<Banner> coverBannerList = new ArrayList<Banner>();
                            long now = System.currentTimeMillis();

                            // Entries whose end time is not after now are skipped. Cover banners
                            // collect every live entry with a cover URL, while the display list
                            // keeps only the first five live ones. With seven live banners, all
                            // seven are checked for covers but only five are displayed.
                            int index = 0;
                            for (final Banner banner : list) {
                                if (banner.getEndTime() > now) {
                                    if (StringUtils.isNotBlank(banner.getCoverImageUrl())) {
                                        coverBannerList.add(banner);
                                    }
                                    if (index < 5) {
                                        index++;
                                        allowedBannerList.add(banner);
                                    }
                                }
                            }
                            // The list counts as changed when none was shown, the size differs, or
                            // any position holds another id, so [3, 4] against [4, 3] is a change.
                            // An unchanged list returns early and leaves the current display
                            // alone.
                            boolean bannerChanged = banners == null || banners.size() != allowedBannerList.size();
                            if (!bannerChanged) {
                                for (int i = 0; i < banners.size(); i++) {
                                    if (banners.get(i).getId() != allowedBannerList.get(i).getId()) {
                                        bannerChanged = true;
                                        break;
                                    }
                                }
                            }
                            if (!bannerChanged) {
                                return;
                            }

                            banners = allowedBannerList;
                            coverBanners = coverBannerList;

                            // If every banner expired, this block is skipped and the placeholder
                            // is shown.
                            if (!CollectionUtils.isEmpty((Collection) banners)) {
                                for (Banner banner : banners) {
                                    final String url = bannerView.getBannerImageUrl(banner);
                                    Bitmap bitmap = SvgBitmapCache.getInstance().getCachedBitmap(url);

                                    if (bitmap == null) {
                                        // The id is recorded before the task starts, so the
                                        // pending set already holds it when the task's completion
                                        // removes it.
                                        loadingBannerIds.add(banner.getId());
                                        final BannerImageTask task = new BannerImageTask(HomeSubjectFragment.this, url, banner);
                                        // On API 11 and later, executeOnExecutor with the shared
                                        // pool runs downloads side by side instead of on
                                        // AsyncTask's default serial executor.
                                        if (!VersionUtils2.isApiBelow11()) {
                                            task.executeOnExecutor(threadPool, new Void[0]);
                                        } else {
                                            task.execute(new Void[0]);
                                        }
                                    }
                                }

                                if (!coverBanners.isEmpty()) {
                                    HardNotificationFragment.selectBanner(coverBanners);
                                }

                                // With every image cached, the carousel shows at once. Otherwise
                                // the placeholder is shown below, and onBannerImageDownloaded
                                // swaps it in after the last download.
                                if (loadingBannerIds.isEmpty()) {
                                    setBannerVisible(false);
                                    bannerView.setBanners(banners);
                                    return;
                                }
                            }
                        }
                        setBannerVisible(true);
                    }
                }.call((FbActivity) getActivity());
            }
        } catch (Exception e) {
            // A failure while requesting banners is only logged, so the rest of the header still
            // updates.
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        practiceBar.updateDisplay();
        AvatarHelper.loadAvatar((FbActivity) getActivity(), avatar);

        // Trial users get the login prompt; others see their nickname, or nothing when it is blank
        // or no user info exists.
        if (UserLogic.getInstance().isTrialUser()) {
            loginText.setVisibility(View.VISIBLE);
            userText.setVisibility(View.GONE);
        } else {
            loginText.setVisibility(View.GONE);
            UserInfo info = UserLogic.getInstance().getUserInfo();
            if (info != null && StringUtils.isNotBlank(info.getNickname())) {
                userText.setVisibility(View.VISIBLE);
                userText.setText(info.getNickname());
            } else {
                userText.setVisibility(View.GONE);
            }
        }

        updateTodayAnswerCount();

        practiceSoupText.setText(SoupManager.getInstance().getSoup());

        super.start();
    }

    /**
     * Static, so every instance shares it; a cached pool creates threads on demand and reuses idle
     * ones.
     */
    static final ExecutorService threadPool = Executors.newCachedThreadPool();

    public final void startSyncIfNeeded() {
        // The tutor promotion takes precedence over the cover-banner dialog. It is shown and
        // recorded only once the phase is set, so while setup is pending it stays due for a later
        // call.
        if (TutorDownloadStore.shouldShowHomePromotion()) {
            if (!UserLogic.getInstance().needsPhaseSetup()) {
                contextDelegate.showDialog(TutorPromotionPicDialog.class, null);
                TutorDownloadStore.recordHomePromotionShown();
            }
        } else {
            // selectBanner works on the cover banners gathered in start(), and its result decides
            // whether the notification dialog opens.
            final boolean shown = HardNotificationFragment.selectBanner(coverBanners);

            if (shown) {
                if (!UserLogic.getInstance().needsPhaseSetup()) {
                    contextDelegate.showDialog(HardNotificationFragment.class, null);
                }
            }
        }
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Adds the two sync actions to the routes the base receiver already handles; onReceive
        // dispatches them.
        return super.createThemeReceiver()
                .addRoute("sync.subjects", this)
                .addRoute("sync.user.subjects", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        if (intent.getAction().equals("sync.subjects")) {
            // Both reloads pass true, so no default list is used, and super.onReceive still
            // receives every action.
            loadSubjects(true);
        } else if (intent.getAction().equals("sync.user.subjects")) {
            loadUserSubjects(true);
        }
        super.onReceive(intent);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // The toggle shows as checked while the night theme is active.
        themeText.setChecked(ThemePlugin.getInstance().getTheme() == THEME.NIGHT);

        ThemePlugin.getInstance().applyBackgroundVariant(bannerBg, R.color.bg_bar);
        ThemePlugin.getInstance().applyImageResource(bannerDefault, R.drawable.banner_default);
        ThemePlugin.getInstance().applyAlpha(bannerView);

        ThemePlugin.getInstance().applyAlpha(avatar);
        ThemePlugin.getInstance().applyTextColor(loginText, R.color.text_102);
        ThemePlugin.getInstance().applyTextColor(userText, R.color.text_013);
        ThemePlugin.getInstance().applyTextColor(practiceNumberText, R.color.text_013);
        ThemePlugin.getInstance().applyTextColor(practiceSoupText, R.color.text_003);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.div_102);
    }

    @Override
    protected final boolean shouldLogEnter() {
        return false;
    }

    @Override
    protected final String getPageName() {
        return "Home";
    }

    /**
     * Runs as each BannerImageTask completes. A null bitmap drops that banner by building a new
     * list without its id. When the last pending id is removed and at least one banner remains,
     * the carousel replaces the placeholder; if all downloads failed, the placeholder stays.
     * Example: with three banners, two downloading and one of those failing, two banners are shown
     * after both finish.
     */
    void onBannerImageDownloaded(Bitmap bitmap, Banner banner) {
        String message = "onBannerImageDownloaded() url: " + banner.getImageUrl() + " bitmap: " + bitmap;
        LogUtils.logTag(this);
        loadingBannerIds.remove(banner.getId());
        if (bitmap == null) {
            final List<Banner> list = new ArrayList<Banner>();
            for (Banner b : banners) {
                if (banner.getId() != b.getId()) {
                    list.add(b);
                }
            }
            banners = list;
        }
        if (loadingBannerIds.isEmpty() && !banners.isEmpty()) {
            String bannersMessage = "onBannerImageDownloaded() banners: " + banners.size();
            LogUtils.logTag(this);
            setBannerVisible(false);
            bannerView.setBanners(banners);
        }
    }

    private void setBannerVisible(boolean show) {
        // true shows the placeholder and hides the carousel; false does the reverse.
        if (show) {
            bannerDefault.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);
        } else {
            bannerDefault.setVisibility(View.GONE);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    final void updateTodayAnswerCount() {
        final int count = ExerciseStatistics.getTodayAnswerCount();
        // -1 means there is no local figure for today; 0 and positive counts are shown directly.
        if (count != -1) {
            if (count == 0) {
                practiceNumberText.setText("今天未练习");
            } else {
                practiceNumberText.setText(String.format("今天已练习题目%d道", count));
            }
        } else if (!UserLogic.getInstance().needsPhaseSetup()) {
            final int date = DateUtils.toDateInt(UserCache.getInstance().getCurrentTime());
            new GetExerciseStatisticsApi(date, 5, Type.DAY, Order.DESC) {
                @Override
                protected final void onSuccess(Object result) {
                    List<List<ExerciseStatisticsForApi>> rawStats = (List<List<ExerciseStatisticsForApi>>) result;
                    String message = "loadTodayAnswerCount(), success for date: " + date;
                    LogUtils.logTag(HomeSubjectFragment.this);

                    // Each inner list holds one date's per-subject counts. Index 0 is stored under
                    // today and each later index one day earlier, matching the descending order
                    // requested.
                    int currentDate = date;
                    for (int i = 0; i < rawStats.size(); i++) {
                        final ExerciseStatistics.SubjectStatisticsForOneUnit[] statsUnit
                                = new ExerciseStatistics.SubjectStatisticsForOneUnit[rawStats.get(i).size()];
                        for (int j = 0; j < rawStats.get(i).size(); j++) {
                            Subject subject = SubjectManager.getInstance().findSubjectById(rawStats.get(i).get(j).getSubjectId());
                            statsUnit[j] = ExerciseStatistics.generateCourseStatisticsForOneUnit(subject,
                                    rawStats.get(i).get(j).getAnswerCount(),
                                    rawStats.get(i).get(j).getCorrectCount());
                        }
                        ExerciseStatistics.getInstance().setStatisticsForDate(currentDate, statsUnit, true, true);
                        currentDate = DateUtils.minusDays(currentDate, 1);
                    }
                    // Recurses once the local store is filled; if today is still reported as -1,
                    // no further request is sent.
                    if (ExerciseStatistics.getTodayAnswerCount() != -1) {
                        updateTodayAnswerCount();
                    }
                }
            }.call((FbActivity) getActivity());
        }
    }

    /**
     * loadingSubjects stays true until the user-subject check completes; it is cleared either
     * below or in loadUserSubjects' onFinish, or on finish when no subject list arrived.
     */
    private synchronized void loadSubjects(final boolean allowCacheList) {
        // Returns when the phase is unset or a load is pending. The method is synchronized so the
        // check and the flag set happen together.
        if (UserLogic.getInstance().needsPhaseSetup() || loadingSubjects) {
            return;
        }
        loadingSubjects = true;
        new SubjectListApi() {
            // Set once any result, cached or fetched, reaches applySubjects; after that, onFinish
            // leaves clearing loadingSubjects to the user-subject paths.
            private boolean applied;

            @Override
            protected final void onCacheLoaded(Object result) {
                final List<Subject> subjects = (List<Subject>) result;
                applySubjects(subjects);
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                if (!applied) {
                    loadingSubjects = false;
                }
            }

            @Override
            public final Object getDefaultResult() {
                return loadDefaultSubjects();
            }

            @Override
            protected final void onSuccess(Object result) {
                final List<Subject> subjects = (List<Subject>) result;
                applySubjects(subjects);
            }

            @Override
            public final List<Subject> loadDefaultSubjects() {
                // With allowCacheList true no default list is supplied, and getDefaultResult
                // returns whatever this gives.
                return allowCacheList ? null : super.loadDefaultSubjects();
            }

            private void applySubjects(final List<Subject> subjects) {
                applied = true;
                boolean needReloadUserSubjects = false;
                // A size mismatch, a null entry, or an id that is missing or unequal in subjectMap
                // counts as changed; map ids {1, 2} against list [1, 3] change at id 3. The map is
                // then rebuilt, skipping nulls.
                if (subjects.size() != subjectMap.size()) {
                    needReloadUserSubjects = true;
                } else {
                    for (Subject subject : subjects) {
                        if (subject == null) {
                            needReloadUserSubjects = true;
                            break;
                        }
                        final Subject origin = subjectMap.get(subject.getId());
                        if (origin == null || !origin.equals(subject)) {
                            needReloadUserSubjects = true;
                            break;
                        }
                    }
                }
                if (needReloadUserSubjects) {
                    subjectMap.clear();
                    for (Subject subject : subjects) {
                        if (subject != null) {
                            subjectMap.put(subject.getId(), subject);
                        }
                    }
                }
                // With subjects unchanged and user subjects already known, the cached user-subject
                // result is compared locally and no request is made. Otherwise loadUserSubjects
                // fetches them.
                if (!needReloadUserSubjects && userSubjects != null) {
                    int phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
                    final List<UserSubject> us = (List<UserSubject>) new ListUserSubjectApi(phaseId).getCachedResult();
                    needReloadUserSubjects = false;
                    if (us.size() != userSubjects.size()) {
                        needReloadUserSubjects = true;
                    } else {
                        // the scan stops at the first null entry; ids not found in the current list count as unchanged
                        for (UserSubject subject : us) {
                            if (subject != null) {
                                for (UserSubject orin : userSubjects) {
                                    if (orin == null) {
                                        needReloadUserSubjects = true;
                                        break;
                                    }
                                    if (orin.getId() == subject.getId()) {
                                        if (!orin.equals(subject)) {
                                            needReloadUserSubjects = true;
                                        }
                                        break;
                                    }
                                }
                                if (!needReloadUserSubjects) {
                                    continue;
                                }
                            }
                            break;
                        }
                    }
                    // A differing cached list is adopted and redrawn without sending the update
                    // event. loadingSubjects is cleared here because no user-subject request
                    // follows.
                    if (needReloadUserSubjects) {
                        userSubjects = us;
                        refreshSubjectList(false);
                    }
                    loadingSubjects = false;
                } else {
                    loadUserSubjects(false);
                }
            }
        }.call((FbActivity) getActivity());
    }

    final synchronized void loadUserSubjects(final boolean allowCacheList) {
        // Calls made while a request is pending are dropped. onFinish clears both flags, which
        // ends a loadSubjects run that delegated here.
        if (loadingUserSubjects) {
            return;
        }
        loadingUserSubjects = true;
        int phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
        new ListUserSubjectApi(phaseId) {
            @Override
            protected final void onCacheLoaded(Object result) {
                final List<UserSubject> subjects = (List<UserSubject>) result;
                userSubjects = subjects;
                // Cached results always send the update event.
                refreshSubjectList(true);
            }

            @Override
            public final Object getDefaultResult() {
                return loadDefaultUserSubjects();
            }

            @Override
            protected final void onSuccess(Object result) {
                final List<UserSubject> subjects = (List<UserSubject>) result;
                userSubjects = subjects;
                // The open-subject count is logged and the update event sent only on the
                // non-broadcast path; broadcast reloads redraw without either.
                if (!allowCacheList) {
                    FrogLogger.getInstance().logSubjectOpenNumEvent(subjects.size(), getPageName(), "enter");
                }
                refreshSubjectList(!allowCacheList);
            }

            @Override
            public final List<UserSubject> loadDefaultUserSubjects() {
                return allowCacheList ? null : super.loadDefaultUserSubjects();
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                loadingUserSubjects = false;
                loadingSubjects = false;
            }
        }.call((FbActivity) getActivity());
    }

    final void refreshSubjectList(boolean updateUserSubject) {
        // The event goes out before the list is rebuilt.
        if (updateUserSubject) {
            contextDelegate.sendEvent(new ActionEvent("update.subject.list"));
        }
        List<Subject> data = SubjectManager.getInstance().buildSubjectList(subjectMap, userSubjects);
        // Id 0 marks the trailing entry that the click delegate treats as the settings link.
        Subject more = new Subject(0, "更多", null);
        data.add(more);
        subjectList.setSubjects(data);
    }

    /**
     * Receives the UserSubject for each non-zero subject click.
     */
    public final void setSubjectSelectListener(SubjectSelectListener selectListener) {
        this.subjectSelectListener = selectListener;
    }

}
