/*
 * Header for a course's keypoint tree that shows the tree's name and a tappable hint that opens a
 * textbook setting screen. bindCourse fills the texts and sets the click handler. The handler
 * picks the senior or junior high setting activity by the user's stage and passes the course as
 * JSON plus the tree id. The hosting context must be an FbActivity, which gets the result under
 * request code 6.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.activity.practice.ChuZhongCourseBookSettingActivity;
import com.vallenix.android.s.activity.practice.GaoZhongCourseBookSettingActivity;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.practice.KeypointTree;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.FrogLogger;
import unnamed.ThemeUtils;
import unnamed.SpannableUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class CourseBookHeaderView extends FbLinearLayout {
    @ViewInject(id = R.id.course_book)
    private TextView courseBookText;
    @ViewInject(id = R.id.course_book_setting)
    private TextView courseBookSettingText;

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_course_book_header, this, true);
        ViewInjector.injectViews(this, this);
    }

    public CourseBookHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CourseBookHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseBookHeaderView(Context context) {
        super(context);
    }

    /**
     * Can be called again for a new course or tree. Each call replaces the click listener, so a
     * tap always sends the latest pair.
     */
    public final void bindCourse(final Course course, final KeypointTree tree) {
        courseBookText.setText(tree.getName());
        courseBookSettingText.setText(getSetTextBookString());
        courseBookSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logCourseClick(course.getId(), "Course", "suitSelect");
                FbActivity activity = (FbActivity) getContext();
                Intent intent;
                if (UserLogic.getInstance().isGaozhong2()) {
                    intent = new Intent(activity, GaoZhongCourseBookSettingActivity.class);

                } else {
                    intent = new Intent(activity, ChuZhongCourseBookSettingActivity.class);
                }
                intent.putExtra("course", course.writeJson());
                intent.putExtra("keypoint_tree_id", tree.getId());
                // The result goes to the activity's onActivityResult with request code 6, not to
                // this view.
                activity.startActivityForResult(intent, 6);
            }
        });
    }

    public final void setSettingEnabled(boolean enable) {
        courseBookSettingText.setEnabled(enable);
        // INVISIBLE keeps the hint's space, so the header layout does not shift when the hint is
        // disabled.
        courseBookSettingText.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Colors part of the bracketed hint in the theme's gray. The range starts at index 1, just
     * after the opening full-width bracket.
     */
    private SpannableString getSetTextBookString() {
        int gray13 = ThemeUtils.getColorId(getContext(), R.color.text_005);
        return SpannableUtils.colorTextWithTheme(getContext(), "（点击设置）", gray13, 1, 5);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_003);
        getThemePlugin().applyChildTextColor(this, R.id.course_book_hint, R.color.text_013);
        getThemePlugin().applyTextColor(courseBookText, R.color.text_013);
        getThemePlugin().applyTextColor(courseBookSettingText, R.color.text_013);
        getThemePlugin().applyBackground(this, R.id.divider_course_book, R.color.div_001);
    }
}
