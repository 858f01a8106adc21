/*
 * Keypoint tree variant for a chapter-based course, listing the current chapter's children with
 * answer counts hidden. When a chapter is selected, it shows a top bar with the chapter and tree
 * names and collapses the in-list book header. Otherwise it hides the bar and shows the book
 * header as a list row. Each refresh also reloads the course config and rebuilds the tree.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.s.data.keypoint.Keypoint;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class PracticeCourseSyncMainView extends PracticeCourseKeypointTreeView {

    @ViewInject(R.id.container)
    private View containerView;

    @ViewInject(R.id.keypoint_name)
    private TextView keypointNameView;

    @ViewInject(R.id.btn_fold)
    private ImageView foldButton;

    /**
     * Created lazily on the first refresh without a selected chapter. It is then kept as a header
     * and never removed, only collapsed to one pixel.
     */
    private CourseBookHeaderView bookHeaderView = null;

    public PracticeCourseSyncMainView(Context context) {
        super(context);
    }

    public PracticeCourseSyncMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeCourseSyncMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_course_sync_main, this, true);
        ViewInjector.injectViews(PracticeCourseSyncMainView.this, this);
        setOrientation(LinearLayout.VERTICAL);

        initHeaderFooter();
    }

    @Override
    protected boolean isQuickEntryEnabled() {
        return false;
    }

    public void refreshContent() {
        if (delegate.isChapterSelected()) {
            containerView.setVisibility(View.VISIBLE);

            // Still null if no refresh has yet run without a selected chapter.
            if (bookHeaderView != null) {
                bookHeaderView.setSettingEnabled(false);
                bookHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                bookHeaderView.applyTheme();
            }

            // For chapter "C" in tree "T", this shows "C（T）" with full-width parentheses.
            keypointNameView.setText(delegate.getCurrentChapter().getName() + "（" + delegate.getKeypointTree().getName() + "）");
        } else {
            containerView.setVisibility(View.GONE);

            // Creating the header only once keeps repeated refreshes from stacking duplicate
            // header rows.
            if (bookHeaderView == null) {
                bookHeaderView = new CourseBookHeaderView(getContext());
                treeView.addHeaderView(bookHeaderView);
            }

            bookHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            bookHeaderView.setSettingEnabled(true);
            bookHeaderView.applyTheme();
            bookHeaderView.bindCourse(delegate.getCourse(), delegate.getKeypointTree());
        }

        foldButton.setVisibility(delegate.isChapterSelected() ? View.VISIBLE : View.GONE);
        // The listener is reassigned on every refresh. The container is GONE when no chapter is
        // selected, so it is tappable only in the selected state.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onChapterBarClick();
            }
        });

        loadCourseConfig();
        // The current chapter is read in both branches, including when no chapter is selected.
        List<Keypoint> keypoints = CollectionUtils.nullToEmpty(delegate.getCurrentChapter().getChildren());
        setKeypoints(keypoints);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(containerView, R.color.bg_003);
        getThemePlugin().applyTextColor(keypointNameView, R.color.text_013);
        getThemePlugin().applyImageResource(foldButton, R.drawable.sync_setting_fold);
        getThemePlugin().applyBackground(this, R.id.divider_fold, R.color.div_001);
    }
}
