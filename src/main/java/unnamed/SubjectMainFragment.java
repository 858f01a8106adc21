/*
 * Main subject screen that shows one of three course views, sprint, textbook setting or synced
 * main, as chosen by the mode field. loadSubjectData takes the subject, sprint availability and
 * course list from SubjectManager for the host's user subject. refreshCourseMode then either picks
 * sprint mode with a bundled default keypoint tree when there are several courses, or fetches the
 * single course's keypoint tree and derives the mode from the saved textbook choice.
 * updateModeViews shows only the current mode's view and hands it the shared delegate. Through the
 * delegate, the views read the course and tree and report textbook selections and resets. setHost
 * and loadSubjectData (through reload) must run before start, which reads host and subject.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.practice.KeypointTree;
import com.vallenix.android.s.data.practice.UserSubject;
import com.vallenix.android.s.ui.practice.PracticeCourseSprintView;
import com.vallenix.android.s.ui.practice.PracticeCourseSyncMainView;
import com.vallenix.android.s.ui.practice.PracticeCourseSyncSettingView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubjectMainFragment extends BaseLaunchActivity {
    /**
     * Mode values: only the view matching mode is visible after updateModeViews.
     */
    static int MODE_SYNC_SETTING = 1;
    static int MODE_SYNC_MAIN = 2;
    static int MODE_SPRINT = 3;

    @ViewInject(R.id.title_bar)
    private BackBar titleBar;
    @ViewInject(R.id.sprint_container)
    private ViewGroup sprintContainer;
    @ViewInject(R.id.text_sprint)
    CheckedTextView sprintText;
    @ViewInject(R.id.course_sprint_view)
    PracticeCourseSprintView sprintView;
    @ViewInject(R.id.course_sync_setting_view)
    PracticeCourseSyncSettingView syncSettingView;
    @ViewInject(R.id.course_sync_main_view)
    PracticeCourseSyncMainView syncMainView;

    int mode;
    /**
     * Copied from the selection's filtered flag; controls whether the sprint toggle is shown in
     * start.
     */
    private boolean sprintEnabled;

    private Subject subject;
    /**
     * Replaced wholesale by loadSubjectData and filterCoursesByMajor. Most code treats the first
     * entry as the current course.
     */
    List<Course> courses = new ArrayList<Course>();
    KeypointTree keypointTree;
    /**
     * Index into the keypoint tree's keypoints. determineMode treats -1 as no saved choice.
     */
    int textbookIndex;

    UserSubjectProvider host;

    PracticeCourseDelegate delegate = new PracticeCourseDelegate() {
        @Override
        public Course getCourse() {
            // Null when the course list is empty.
            return courses.size() > 0 ? courses.get(0) : null;
        }

        @Override
        public boolean hasMultipleCourses() {
            return courses.size() > 1;
        }

        @Override
        public void onMajorEnter() {
            FrogLogger.getInstance().logCourseClick(getCourse().getId(), "MajorPop", "enter");
            // The dialog's button and cancel results come back as broadcasts to onReceive, which
            // filters courses by major.
            pageContext.showDialog(SubjectChoiceConfig.class, null);
        }

        @Override
        public KeypointTree getKeypointTree() {
            return keypointTree;
        }

        @Override
        public Keypoint getCurrentKeypoint() {
            // Null when the tree has no keypoints array or the index is past its end; with 2
            // keypoints, index 2 gives null and index 1 gives the second.
            return (keypointTree.getKeypoints() == null || keypointTree.getKeypoints().length <= textbookIndex)
                    ? null
                    : keypointTree.getKeypoints()[textbookIndex];
        }

        @Override
        public void onTextbookSelect(int textbookIndex) {
            SubjectMainFragment.this.textbookIndex = textbookIndex;
            if (getCurrentKeypoint() != null && getCourse() != null) {
                FrogLogger.getInstance().logCourseTextBookClick(getCurrentKeypoint().getId(), getCourse().getId(), "TextBookSelect", "switch");
                // Saved per course id and tree id, so determineMode restores it next time.
                StudyPrefs.getInstance().saveKeypointIndex(courses.get(0).getId(), keypointTree.getId(), textbookIndex);
                mode = MODE_SYNC_MAIN;
                syncMainView.setVisibility(View.VISIBLE);
                syncMainView.setDelegate(delegate);
                syncMainView.refreshContent();
                // The setting view is raised above the now-visible main view so that it slides out
                // over it.
                syncSettingView.bringToFront();
                syncSettingView.slideOut();
            }
        }

        @Override
        public boolean canSelectTextbook() {
            return !isSingleKeypoint();
        }

        @Override
        public void onSyncReset() {
            try {
                // Clearing the saved index makes determineMode choose setting mode again for a
                // tree with several keypoints.
                StudyPrefs.getInstance().removeKeypointIndex(courses.get(0).getId(), keypointTree.getId());
                mode = MODE_SYNC_SETTING;
                syncSettingView.setVisibility(View.VISIBLE);
                syncSettingView.setDelegate(delegate);
                syncSettingView.bringToFront();
                syncSettingView.slideIn();
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable(SubjectMainFragment.this, "", ex);
            }
        }

        @Override
        public void hideSyncMainView() {
            syncMainView.setVisibility(View.GONE);
        }
    };

    /**
     * Fallback tree used in sprint mode, parsed from a bundled raw JSON resource. A read failure
     * is logged and yields null.
     */
    private KeypointTree loadDefaultKeypointTree() {
        try {
            String json = IoUtils.readString(UniApplication.getInstance().getResources()
                    .openRawResource(R.raw.default_keypoint_tree));
            return JsonUtil.fromJson2(json, KeypointTree.class);
        } catch (IOException ex) {
            LogUtils.logErrorWithThrowable(this, "", ex);
            return null;
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.practice_fragment_subject_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sprint toggle flips the checked state, stores it for the user subject, clears both
        // views' selections, reloads the subject data and recomputes the mode.
        sprintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sprintText.toggle();
                if (sprintText.isChecked()) {
                    SubjectManager.getInstance().setSprintState(host.getUserSubject(), UserSubject.SPRINT_ON);
                } else {
                    SubjectManager.getInstance().setSprintState(host.getUserSubject(), UserSubject.SPRINT_OFF);
                }
                if (sprintView != null) {
                    sprintView.clearSelection();
                }
                if (syncMainView != null) {
                    syncMainView.clearSelection();
                }

                loadSubjectData();
                if (courses.size() > 0) {
                    FrogLogger.getInstance().logCourseClick(courses.get(0).getId(), "Course", "switch");
                }
                refreshCourseMode();
            }
        });
        // All course views start hidden until a mode has been decided.
        hideAllViews();
    }

    @Override
    public final void start() {
        LogUtils.logTag(this);
        titleBar.setTitle(subject.getName());

        sprintContainer.setVisibility(sprintEnabled ? View.VISIBLE : View.GONE);
        if (sprintEnabled) {
            // The sprint bar background depends on the user's grade type.
            int id = UserLogic.getInstance().isGaozhong2()
                    ? R.drawable.selector_bar_sprint_gaozhong
                    : R.drawable.selector_bar_sprint_chuzhong;
            ThemePlugin.getInstance().applyBackground((View) sprintText, id);

            sprintText.setChecked(host.getUserSubject().getSprint() == UserSubject.SPRINT_ON);
        }

        // Sets up the course views before the base start runs.
        refreshCourseMode();
        super.start();
    }

    @Override
    public final void onPostCreate() {
        if (sprintView != null) {
            sprintView.restoreState();
        }
        if (syncMainView != null) {
            syncMainView.restoreState();
        }
    }

    public final void hideAllViews() {
        if (sprintView != null) {
            sprintView.setVisibility(View.GONE);
        }
        if (syncSettingView != null) {
            syncSettingView.setVisibility(View.GONE);
        }
        if (syncMainView != null) {
            syncMainView.setVisibility(View.GONE);
        }
    }

    public final void onBackClicked() {
        FrogLogger.getInstance().logCourseClick(courses.get(0).getId(), "Course", "back");
        if (sprintView != null) {
            sprintView.resetSelectionSilently();
        }
        if (syncMainView != null) {
            syncMainView.resetSelectionSilently();
        }
    }

    public final void reload() {
        loadSubjectData();
    }

    final void loadSubjectData() {
        LogUtils.logTag(this);
        // Cleared so that no tree from the previous course survives the reload. It is set again in
        // refreshCourseMode.
        keypointTree = null;

        SubjectCourses subjectSelection = SubjectManager.getInstance()
                .getSubjectSelection(host.getUserSubject());
        subject = subjectSelection.subject;
        sprintEnabled = subjectSelection.filtered;
        courses = subjectSelection.courses;
    }

    /**
     * Requires a loaded tree with a non-null keypoints array.
     */
    final boolean isSingleKeypoint() {
        return keypointTree.getKeypoints().length == 1;
    }

    /**
     * For example, a tree with 3 keypoints and no saved index gives setting mode, and a saved
     * index of 2 gives main mode at index 2. A tree with 1 keypoint always gives main mode at
     * index 0, whatever was saved.
     */
    private void determineMode() {
        if (courses.get(0).isSprint()) {
            mode = MODE_SPRINT;
        } else {
            textbookIndex = StudyPrefs.getInstance().getKeypointIndex(courses.get(0).getId(), keypointTree.getId());
            // No saved textbook choice yet: show the setting view first
            if (!isSingleKeypoint() && textbookIndex == -1) {
                mode = MODE_SYNC_SETTING;
            } else {
                if (isSingleKeypoint()) {
                    textbookIndex = 0;
                }
                mode = MODE_SYNC_MAIN;
            }
        }
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Adds four actions to the base routes; each is delivered to onReceive below.
        return super.createThemeReceiver()
                .addRoute("DIALOG_BUTTON_CLICKED", this)
                .addRoute("DIALOG_CANCELED", this)
                .addRoute("sync.user.keypoint.tree", this)
                .addRoute("update.major", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            if (new DialogArgs(intent).matches((FbActivity) getActivity(), SubjectChoiceConfig.class)) {
                FrogLogger.getInstance().logCourseClick(courses.get(0).getId(), "MajorPop", "arts");
                // A button press on the major dialog keeps courses with major 1, and cancelling it
                // keeps major 2, matching the logged labels.
                filterCoursesByMajor(1);
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            if (new ComponentEvent(intent).matches((FbActivity) getActivity(), SubjectChoiceConfig.class)) {
                FrogLogger.getInstance().logCourseClick(courses.get(0).getId(), "MajorPop", "science");
                filterCoursesByMajor(2);
            }
        } else if (intent.getAction().equals("sync.user.keypoint.tree")) {
            refreshCourseMode();
        } else if (intent.getAction().equals("update.major")) {
            // A major update reloads courses only in sprint mode.
            if (mode == MODE_SPRINT) {
                loadSubjectData();
                refreshCourseMode();
            }
        } else {
            super.onReceive(intent);
        }
    }

    /**
     * For example, with majors [1, 2, 2] and majorType 2, two courses remain and refreshCourseMode
     * picks sprint mode. If none match, the list is empty and the views stay as they were. The
     * chosen major is then sent to the server.
     */
    private void filterCoursesByMajor(int majorType) {
        List<Course> filteredCourses = new ArrayList<Course>();
        for (Course course : courses) {
            if (course.getMajor() == majorType) {
                filteredCourses.add(course);
            }
        }
        courses = filteredCourses;
        refreshCourseMode();
        new UpdateGaozhongMajorApi(majorType).call((LoadingController) null);
    }

    final void refreshCourseMode() {
        // With no courses, the mode and views are left unchanged.
        if (courses.isEmpty()) {
            return;
        }
        if (courses.size() > 1) {
            mode = MODE_SPRINT;
            // Several courses always mean sprint mode with the bundled tree, without a network
            // request.
            keypointTree = loadDefaultKeypointTree();
            updateModeViews();
        } else {
            new GetCourseKeypointTreeApi(courses.get(0).getId()) {
                @Override
                protected void onSuccess(Object rawResult) { KeypointTree keypointTree = (KeypointTree) rawResult;
                    SubjectMainFragment.this.keypointTree = keypointTree;
                    determineMode();
                    updateModeViews();
                }

                @Override
                protected void onFailed(ApiException e) {
                    LogUtils.logTag(SubjectMainFragment.this);
                    ToastUtils.showToast("加载失败");
                    // The host is told of the failure; the mode and views stay as they were.
                    host.onLoadFailed();
                }
            }.call((FbActivity) getActivity());
        }
    }

    final void updateModeViews() {
        LogUtils.logTag(this);
        // Each view is visible only when mode matches it, so at most one shows.
        sprintView.setVisibility(mode == MODE_SPRINT ? View.VISIBLE : View.GONE);
        syncSettingView.setVisibility(mode == MODE_SYNC_SETTING ? View.VISIBLE : View.GONE);
        syncMainView.setVisibility(mode == MODE_SYNC_MAIN ? View.VISIBLE : View.GONE);
        if (mode == MODE_SPRINT) {
            // The delegate is set again before each refresh so the visible view reads the current
            // courses and tree.
            sprintView.setDelegate(delegate);
            sprintView.refreshContent();
        } else if (mode == MODE_SYNC_SETTING) {
            syncSettingView.setDelegate(delegate);
            syncSettingView.refreshContent();
        } else if (mode == MODE_SYNC_MAIN) {
            syncMainView.setDelegate(delegate);
            syncMainView.refreshContent();
        }
    }

    public final void setHost(UserSubjectProvider host) {
        this.host = host;
    }
}
