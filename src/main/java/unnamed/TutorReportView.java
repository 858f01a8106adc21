/*
 * A vertical themed layout that shows one lecture in a tutor report section and logs an enter
 * event for it when built.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.ui.tutor.TutorReportLectureView;
import com.vallenix.android.s.data.tutor.Lecture;
import com.gaokao.shensoiagpwioqetwt.R;

public final class TutorReportView extends FbLinearLayout
{
    @ViewId(id = R.id.tutor_title)
    private TextView titleView;
    
    @ViewId(id = R.id.lecture)
    private TutorReportLectureView lectureView;
    
    public TutorReportView(final Context paramContext, final Lecture paramLecture)
    {
        super(paramContext);
        // lectureView is assigned only by the view injection in initAttributes. So this call needs
        // that method to have run during the super call; otherwise it throws a
        // NullPointerException.
        this.lectureView.setLecture(paramLecture);
        // Logs once per constructed view, with the lecture id, its getRecId value and a fixed page
        // label.
        FrogLogger.getInstance().logTopicLectureEvent(paramLecture.getId(), paramLecture.getRecId(), "ExerciseReport/IncludingTopic", "enter");
    }
    
    @Override
    protected final void initAttributes(final Context paramContext, final LayoutInflater paramLayoutInflater, final AttributeSet paramAttributeSet)
    {
        super.initAttributes(paramContext, paramLayoutInflater, paramAttributeSet);
        // Orientation 1 is LinearLayout.VERTICAL. Inflating with attach set to true adds the
        // layout's children to this view before injection looks them up.
        setOrientation(1);
        paramLayoutInflater.inflate(R.layout.tutor_fragment_report, this, true);
        ViewInjector.injectViews(this, this);
    }
    
    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(this.titleView, R.color.text_013);
        // All three dividers take the same color, and their ids must exist in the inflated layout.
        getThemePlugin().applyBackgroundColor(this, R.id.divider, R.color.div_001);
        getThemePlugin().applyBackgroundColor(this, R.id.top_divider, R.color.div_001);
        getThemePlugin().applyBackgroundColor(this, R.id.bottom_divider, R.color.div_001);
    }
}
