/*
 * Shows one recommended lecture as a clickable card with teacher avatar, teacher name and
 * good-rate percentage, lecture name, schedule, price and sold count. initAttributes builds the
 * layout and the click handling once, setLecture fills the views from a Lecture and keeps it for
 * the click handler, and applyTheme recolors the views through the theme plugin. A click opens a
 * lecture page and logs an event, but only after a non-null lecture has been set.
 */
package com.vallenix.android.gaozhong.ui.tutor;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.tutor.Lecture;
import com.vallenix.android.s.data.tutor.TutorTeacher;
import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AppApiUrls;
import unnamed.Dimens2;
import unnamed.DateUtils;
import unnamed.FrogLogger;
import unnamed.IntentLaunchers;
import unnamed.ProgressViewUtils;
import unnamed.QuizRangeConverter;
import unnamed.SpannableUtils;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class TutorReportLectureView extends FbLinearLayout {
    /**
     * Null until setLecture receives a non-null lecture; a later null argument keeps the previous
     * one.
     */
    Lecture lecture;

    @ViewInject(id = R.id.avatar)
    private AsyncRoundImageView avatar;

    @ViewInject(id = R.id.teacher_name)
    private TextView teacherName;

    @ViewInject(id = R.id.lecture_name)
    private TextView lectureName;

    @ViewInject(id = R.id.lecture_time)
    private TextView lectureTime;

    @ViewInject(id = R.id.price)
    private TextView price;

    @ViewInject(id = R.id.sold_count)
    private TextView soldCount;

    @ViewInject(id = R.id.rmb_symbol)
    private TextView rmbSymbol;

    @ViewInject(id = R.id.divider)
    private View divider;

    public TutorReportLectureView(Context context) {
        super(context);
    }

    public TutorReportLectureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TutorReportLectureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        // The layout is inflated into this view before ViewInjector runs, so the ids named in the
        // @ViewInject fields exist when injection happens.
        inflater.inflate(R.layout.view_tutor_recommend_lecture, this, true);
        ViewInjector.injectViews(this, this);
        setOrientation(LinearLayout.VERTICAL);
        // Only the top and sides get marginNormal; the bottom padding is zero.
        setPadding(Dimens2.marginNormal, Dimens2.marginNormal, Dimens2.marginNormal, 0);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (lecture != null) {
                    // The target depends on whether the tutor app is installed: the
                    // recommended-lecture URL if so, otherwise the plain lecture URL, both built
                    // from the lecture id and recommendation id.
                    if (TutorDownloadStore.isTutorInstalled()) {
                        IntentLaunchers.openUrl(getContext(), AppApiUrls.getRecommendedLectureUrl(
                                lecture.getId(), lecture.getRecId()));
                    } else {
                        IntentLaunchers.openUrl(getContext(), AppApiUrls.getLectureUrl(
                                lecture.getId(), lecture.getRecId()));
                    }
                    // 点击讲座行为统计
                    FrogLogger.getInstance().logLectureEvent(lecture.getId(), lecture.getRecId(), "ExerciseReport", "topic");
                }
            }
        });
    }

    public final void setLecture(Lecture lecture) {
        // A null lecture leaves every view and the stored lecture as they were.
        if (lecture != null) {
            this.lecture = lecture;
            lectureName.setText(lecture.getName());

            TextView lectureTime = this.lectureTime;
            long st = lecture.getStartTime();
            long et = lecture.getEndTime();
            String day;
            // Day label is 今天 for today, 明天 for tomorrow, otherwise the formatted date followed by
            // the weekday.
            if (DateUtils.isToday(st)) {
                day = "今天";
            } else {
                if (DateUtils.isTomorrow(st)) {
                    day = "明天";
                } else {
                    day = DateUtils.formatDate(st) + " " + DateUtils.formatWeekday(st);
                }
            }
            String period = DateUtils.formatTime(st) + "-" + DateUtils.formatTime(et);
            // Whole minutes, truncated by long division: e.g. a span of 5,430,000 ms gives 5430000
            // / 60000 = 90, shown as (90分钟).
            String minutes = "(" + (et - st) / (60 * 1000L) + "分钟)";
            lectureTime.setText(day + " " + period + " " + minutes);

            price.setText(QuizRangeConverter.formatOneDecimal(lecture.getPrice()));
            // A count of zero or less hides the sold-count view instead of showing a number.
            if (lecture.getSoldCount() > 0) {
                soldCount.setText(String.format("%d人购买", lecture.getSoldCount()));
            } else {
                soldCount.setVisibility(GONE);
            }

            TutorTeacher teacher = lecture.getTeacher();
            // Without a teacher, the avatar and the teacher name are left unchanged.
            if (teacher != null) {
                String url = teacher.getAvatar();
                if (StringUtils.isNotBlank(url)) {
                    // The image URL is requested for a 40 dp size converted to pixels, with the
                    // default avatar passed as the preview image.
                    avatar.loadWithPreview(AppApiUrls.getTutorImageUrl(url, ProgressViewUtils.dpToPx(40.0F)),
                            R.drawable.icon_default_avatar);
                } else {
                    avatar.setImageResource(R.drawable.icon_default_avatar);
                }

                // Name line is the nickname in text_013, then a space and the good-rate percentage
                // in text_035; each part is added only when not blank, so a blank nickname leaves
                // the line starting with a space.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (StringUtils.isNotBlank(teacher.getNickname())) {
                    builder.append(SpannableUtils.colorText(teacher.getNickname(),
                            ThemeUtils.getColor3(getContext(), R.color.text_013)));
                }
                if (StringUtils.isNotBlank(teacher.getGoodRatePercent())) {
                    SpannableString span = SpannableUtils.colorText(teacher.getGoodRatePercent(),
                            ThemeUtils.getColor3(getContext(), R.color.text_035));
                    // Scales the percentage by the ratio of two dimensions; e.g. if text_small
                    // were 12 and text_normal 16, it would be drawn at 0.75 of the normal size.
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(
                            getResources().getDimension(R.dimen.text_small) /
                                    getResources().getDimension(R.dimen.text_normal));
                    span.setSpan(relativeSizeSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(" ").append(span);
                }
                teacherName.setText(builder);
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Price and rmbSymbol both take text_034, and the clock icon is set as the left drawable
        // of the time text.
        getThemePlugin().applyBackground(this, R.color.bg_002);
        getThemePlugin().applyTextColor(lectureName, R.color.text_013);
        getThemePlugin().applyTextColor(lectureTime, R.color.text_035);
        getThemePlugin().applyLeftDrawable(lectureTime, R.drawable.icon_clock);
        getThemePlugin().applyBackground(divider, R.color.div_004);
        getThemePlugin().applyTextColor(rmbSymbol, R.color.text_034);
        getThemePlugin().applyTextColor(price, R.color.text_034);
        getThemePlugin().applyTextColor(soldCount, R.color.text_035);

        getThemePlugin().applyImageTheme(avatar);
    }
}
