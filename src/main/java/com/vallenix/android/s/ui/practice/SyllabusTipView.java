/*
 * Shows a dismissible banner naming the exam syllabus that questions follow, together with a link
 * to change it. setCourse decides whether the banner appears: it shows only for trial users who
 * have not closed it for their current phase, and it logs an entry event. The change link logs a
 * click and opens one of two settings screens, depending on the user type. The close button
 * records a per-phase flag in StudyPrefs, and setCourse checks that same flag, so a dismissal
 * lasts across later calls for that phase.
 */
package com.vallenix.android.s.ui.practice;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.activity.misc.ProvinceSettingActivity;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ActivityNavigator;
import unnamed.FrogLogger;
import unnamed.NotificationConfig;
import unnamed.StudyPrefs;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class SyllabusTipView extends FbLinearLayout {

    @ViewInject(id = R.id.text_syllabus)
    private TextView syllabusText;
    @ViewInject(id = R.id.text_click)
    private TextView clickText;
    @ViewInject(id = R.id.close)
    private ImageView closeButton;
    /**
     * Set by setCourse and used only to attach a course id to logged events; with null, the events
     * are not logged.
     */
    Course course;

    public SyllabusTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SyllabusTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyllabusTipView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_syllabus_tip, this);
        ViewInjector.injectViews(this, this);

        setPadding(NotificationConfig.horizontalPadding, 0,
                NotificationConfig.horizontalPadding, 0);
        setGravity(Gravity.CENTER_VERTICAL);

        // Consumes every touch that reaches the banner itself, so touches do not pass through to
        // whatever lies behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clickText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    getFrogStore().logCoursePhaseClick(course.getId(), "Course", "changeoutline");
                }
                // The user type decides the target: one branch opens the quiz setting, and its
                // cast requires the view's context to be an Activity; the other starts the
                // province setting activity.
                if (getUserLogic().isGaozhong2()){
                    ActivityNavigator.openQuizSetting((Activity) getContext());
                }else{
                    ActivityNavigator.startActivityByClass(getContext(), ProvinceSettingActivity.class);
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    getFrogStore().logCoursePhaseClick(course.getId(), "Course", "closeoutline");
                }
                // Stores the dismissal under the current phase id and hides the banner
                // immediately.
                getPracticeStore().setSyllabusManually(getUserLogic().getPhaseId4(), true);
                setVisibility(GONE);
            }
        });

    }

    public final void setCourse(Course course) {
        this.course = course;
        // Hidden without logging unless the user is a trial user who has not closed the banner for
        // the current phase.
        if (!getUserLogic().isTrialUser()
                || getPracticeStore().isSyllabusManually(getUserLogic().getPhaseId4())) {
            setVisibility(GONE);
            return;
        }

        if (course != null) {
            getFrogStore().logCoursePhaseEvent(course.getId(), "Course/Outline", "enter");
        }
        UserInfo.Quiz quiz = getUserLogic().getUserInfo().getCurrentInfo().getQuiz();
        // Fallback label used when the user has no quiz set; which label is used depends on the
        // same user-type check as the change link.
        String defVersion = getUserLogic().isGaozhong2()?"北京（自主）":"北京市（朝阳区）";
        // The quiz description, or the fallback label, is put into the template text.
        syllabusText.setText(String.format("根据%s考纲出题",
                quiz != null ? quiz.toString() : defVersion));
        setVisibility(VISIBLE);
    }

    /**
     * Accessors to shared singletons, so the listeners and setCourse all read the same stored
     * state.
     */
    final StudyPrefs getPracticeStore() {
        return StudyPrefs.getInstance();
    }

    final FrogLogger getFrogStore() {
        return FrogLogger.getInstance();
    }

    final UserLogic getUserLogic() {
        return UserLogic.getInstance();
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundColor(this, R.color.bg_010);
        getThemePlugin().applyTextColor(syllabusText, R.color.text_014);
        getThemePlugin().applyTextColor(clickText, R.color.text_005);
        getThemePlugin().applyImageTheme(closeButton);
    }
}
