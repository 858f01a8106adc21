/*
 * Shows a single statistic: a label and a unit read from the ReportStatItem attributes, plus an
 * integer shown through MagicIntView. setValue and setUnit update it after inflation, and getMagic
 * and getMagics hand the number view to callers as an Exposable.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.Exposable;
import unnamed.StyleableIds;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class UserReportExerciseStatItemView extends FbRelativeLayout {

    @ViewInject(id = R.id.text_label)
    private TextView label;

    @ViewInject(id = R.id.text_content)
    private MagicIntView content;

    @ViewInject(id = R.id.text_unit)
    private TextView unit;

    public UserReportExerciseStatItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserReportExerciseStatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportExerciseStatItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context,
            LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        // Views are inflated and injected before the attributes are read, because label and unit
        // are set from those attributes right away.
        inflater.inflate(R.layout.view_user_report_exercise_stat_item, this, true);
        ViewInjector.injectViews(this, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.ReportStatItem, 0, 0);
        // Attribute 0 is the label and attribute 1 the unit. A missing attribute yields null,
        // which TextView shows as empty text.
        label.setText(typedArray.getString(0));
        unit.setText(typedArray.getString(1));
        typedArray.recycle();
    }

    public final void setUnit(String textUnit) {
        unit.setText(textUnit);
    }

    public final void setValue(int value) {
        content.updateValue(value, false);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // The label and unit share one color; the number uses its own.
        getThemePlugin().applyTextColor(label, R.color.text_user_report_stat_label);
        getThemePlugin().applyTextColor(unit, R.color.text_user_report_stat_label);
        getThemePlugin().applyTextColor(content, R.color.text_user_report_stat);
    }

    public Exposable[] getMagics() {
        return new Exposable[] {
            content,
        };
    }

    public Exposable getMagic() {
        return content;
    }
}
