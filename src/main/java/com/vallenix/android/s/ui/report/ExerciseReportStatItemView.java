/*
 * Lays out a vertically stacked, horizontally centered stat tile with a label, a value and a unit.
 * The label and unit start from styled XML attributes read in initAttributes. Callers then replace
 * the value and the unit together through setCountAndUnit or setTextAndUnit. applyTheme colors all
 * three texts after the base theming.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.StyleableIds;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class ExerciseReportStatItemView extends FbLinearLayout {

    @ViewInject(id = R.id.text_label)
    private TextView label;
    @ViewInject(id = R.id.text_content)
    private MagicIntView content;
    @ViewInject(id = R.id.text_unit)
    private TextView unit;

    public ExerciseReportStatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseReportStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportStatItemView(Context context) {
        super(context);
    }

    /**
     * Inflates with attachToRoot true before injecting; orientation and gravity are set in code,
     * so the tile layout is fixed here.
     */
    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_report_stat_item, this, true);
        ViewInjector.injectViews(this, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Indexes 0 and 1 are positions in the StyleableIds.ReportStatItem array, label first and
        // unit second. An attribute left out yields null text, and the TypedArray must be recycled
        // after reading.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ReportStatItem, 0, 0);
        label.setText(typedArray.getString(0));
        unit.setText(typedArray.getString(1));
        typedArray.recycle();
    }

    /**
     * Both setters overwrite the unit too, so a caller that wants to keep the XML unit has to pass
     * it again.
     */
    public final void setCountAndUnit(int count, String u) {
        content.setValue(count);
        setUnit(u);
    }

    /**
     * Text variant for values that are not plain integers.
     */
    public final void setTextAndUnit(String text, String u) {
        content.setText(text);
        setUnit(u);
    }

    private void setUnit(String u) {
        unit.setText(u);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(label, R.color.text_exercise_report_stat_label);
        getThemePlugin().applyTextColor(unit, R.color.text_exercise_report_stat);
        getThemePlugin().applyTextColor(content, R.color.text_exercise_report_stat);
    }
}
