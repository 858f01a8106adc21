/*
 * Chapter picker that shows a book header and lists the keypoint tree's top-level keypoints as
 * chapters. Tapping a row passes its chapter index to the delegate. slideIn refreshes the content,
 * animates the list down from above and notifies the delegate when done. slideOut animates the
 * list upward, hides the header at once, and hides the whole view when the animation ends.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ChapterAdapter;
import unnamed.CollectionUtils;
import unnamed.FrogLogger;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class PracticeCourseSyncSettingView extends PracticeCourseBaseView {

    /**
     * Duration in milliseconds, shared by both slide directions.
     */
    private final int animDuration = 300;

    @ViewInject(R.id.list_view)
    ListView listView;
    ChapterAdapter chapterAdapter;

    @ViewInject(R.id.course_book_header_view)
    private CourseBookHeaderView bookHeaderView;

    public PracticeCourseSyncSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PracticeCourseSyncSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeCourseSyncSettingView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_course_sync_setting, this, true);
        ViewInjector.injectViews(PracticeCourseSyncSettingView.this, this);
        setOrientation(LinearLayout.VERTICAL);

        chapterAdapter = new ChapterAdapter(context);
        listView.setAdapter(chapterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted so the index counts chapters. With one header,
                // position 3 gives index 2. Header taps give a negative index and rows past the
                // chapter count also fall outside the range; both are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= chapterAdapter.getChapterCount())
                    return;
                delegate.selectChapter(index);
            }
        });
    }

    public void slideOut() {
        // Y goes from 0 to -1 of the list's own height, moving it up out of view.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(animDuration);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The whole view is hidden only when the animation ends, while the book header
                // goes INVISIBLE immediately and keeps its space.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        listView.startAnimation(animation);
        bookHeaderView.setVisibility(View.INVISIBLE);
    }

    public void slideIn() {
        // Y goes from -1 to 0, so the list enters from above.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(animDuration);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delegate hears about the setting only after the animation completes.
                delegate.onSyncSettingShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Refreshing first means the list animates with current data. It also makes the book
        // header visible again after a slideOut.
        refreshContent();
        listView.startAnimation(animation);
        FrogLogger.getInstance().logCourseClick(getCourseId(), "Course", "textBookSelect");
    }

    public void refreshContent() {
        // This logs on every call, so a slideIn records both this event and its own click.
        FrogLogger.getInstance().logCourseEvent(getCourseId(), "TextBookSelect", "enter");
        bookHeaderView.setVisibility(View.VISIBLE);
        bookHeaderView.bindCourse(delegate.getCourse(), delegate.getKeypointTree());
        // A null keypoint list becomes an empty chapter list.
        chapterAdapter.setItems(CollectionUtils.nullToEmpty(delegate.getKeypointTree().getKeypoints()));
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(listView, R.color.bg_002);
        getThemePlugin().applyDivider(listView, R.color.divider_list);
    }
}
