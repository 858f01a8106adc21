/*
 * Wraps a capacity-change list with a title, a description and an optional divider. Its styling
 * comes from a section type read from XML, either dialog or footer. updateCapacities fills the
 * list, shows the divider only for sprint courses, and hides the whole panel when no capacity
 * changed. As an Exposable, the panel logs a show event and starts its CapacityAnimator on
 * exposure. It reports itself unexposable while that animator runs.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.data.exercise.ExerciseKeypointReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CapacityAnimator;
import unnamed.CourseCache;
import unnamed.Dimens2;
import unnamed.Exposable;
import unnamed.FrogLogger;
import unnamed.NotificationConfig;
import unnamed.StringUtils;
import unnamed.StyleableIds;
import unnamed.TextViewUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class CapacityPanel extends FbLinearLayout implements Exposable {

    @ViewInject(id = R.id.divider)
    private View divider;
    @ViewInject(id = R.id.label_capacity)
    private TextView label;
    @ViewInject(id = R.id.text_capacity_desc)
    private TextView description;
    @ViewInject(id = R.id.capacity_list)
    private CapacityListView capacityList;
    /**
     * The course id from the last updateCapacities call, reused when logging the exposure event.
     */
    private int reportId;
    /**
     * Started in onExposed; its running flag is what isExposable checks.
     */
    private CapacityAnimator controller = new CapacityAnimator(this, (byte) 0);
    private String sectionType;

    public CapacityPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityPanel(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        // Index 0 of the styleable array holds the section type; a blank value falls back to
        // footer.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CapacityPanel);
        if (a != null) {
            sectionType = a.getString(0);
            if (StringUtils.isBlank(sectionType)) {
                sectionType = "footer";
            }
        }
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.view_capacity_panel, this);
        ViewInjector.injectViews(this, this);

        // Dialog sections get tighter padding, smaller text (15 dp label, 12 dp description, extra
        // line spacing) and no divider; any other type gets edge padding, with top space on the
        // label and the list.
        if ("dialog".equalsIgnoreCase(sectionType)) {
            label.setPadding(Dimens2.marginNormal, 0, Dimens2.marginNormal, 0);
            description.setPadding(Dimens2.marginNormal, 0, Dimens2.marginNormal, 0);
            capacityList.setPadding(Dimens2.marginNormal, 0, Dimens2.marginNormal, 0);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            description.setLineSpacing(Dimens2.marginSmall, 1);
            hideDivider();

        } else {
            label.setPadding(Dimens2.marginEdge, Dimens2.marginNormal, Dimens2.marginEdge, 0);
            description.setPadding(Dimens2.marginEdge, 0, Dimens2.marginEdge, 0);
            capacityList.setPadding(Dimens2.marginEdge, Dimens2.marginEdge, Dimens2.marginEdge, 0);
        }
    }

    public final void setReport(int courseId, ExerciseKeypointReport[] reports) {
        updateCapacities(courseId, reports, R.string.desc_capacity_change);
    }

    public final void updateCapacities(int courseId, ExerciseKeypointReport[] reports, int descId) {
        this.reportId = courseId;
        // The divider is kept only for sprint courses.
        if (!CourseCache.getInstance().isSprintCourse(courseId)) {
            hideDivider();
        }
        // When no capacity changed, updateReports returns false and the panel is hidden; the
        // description text is still set afterwards.
        boolean hasProgress = capacityList.updateReports(courseId, reports, this.sectionType);
        if (!hasProgress) {
            setVisibility(GONE);
        }
        description.setText(TextViewUtils.getLevelString(courseId, getContext(), descId));
    }

    private void hideDivider() {
        divider.setVisibility(GONE);
    }

    public final void setProgress(int progress) {
        capacityList.setProgress(progress);
    }

    // -------------- Exposable --------------

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void onExposed() {
        FrogLogger.getInstance().logCourseEvent(reportId, "ExerciseReport", "showall");
        controller.start();
    }

    @Override
    public final boolean isExposable() {
        // Not exposable while the animator is running, so a new exposure cannot restart it midway.
        return !controller.running;
    }

    @Override
    public final int getExposeOffset() {
        // The report section margin plus both padding constants, in pixels.
        return UniApplication.getInstance2().getResources()
                .getDimensionPixelSize(R.dimen.report_section_margin_v)
                + NotificationConfig.horizontalPadding + NotificationConfig.verticalPadding;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        // The same dialog test as in initAttributes, here choosing the colours for the title and
        // description.
        if ("dialog".equalsIgnoreCase(sectionType)) {
            getThemePlugin().applyTextColor(label, R.color.text_013);
            getThemePlugin().applyChildTextColor(this, R.id.text_capacity_desc, R.color.text_035);
        } else {
            getThemePlugin().applyTextColor(label, R.color.text_report_section_title);
            getThemePlugin().applyChildTextColor(this, R.id.text_capacity_desc, R.color.text_report_section_desc);
        }
    }
}
