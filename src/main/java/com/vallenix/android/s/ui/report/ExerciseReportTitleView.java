/*
 * Adapts ReportTitleView by setting both labels and both values to 12dip text and theming all four
 * with one text color over a variant background.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public class ExerciseReportTitleView extends ReportTitleView {

    public ExerciseReportTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseReportTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportTitleView(Context context) {
        super(context);
    }

    /**
     * super runs first, so these sizes replace any it applied.
     */
    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    /**
     * Uses the ThemePlugin singleton directly and does not call super.applyTheme.
     */
    @Override
    public final void applyTheme() {
        final ThemePlugin plugin = ThemePlugin.getInstance();
        plugin.applyBackgroundVariant(this, R.color.bg_002);
        plugin.applyTextColor(labelTime, R.color.text_038);
        plugin.applyTextColor(labelTitle, R.color.text_038);
        plugin.applyTextColor(textTime, R.color.text_038);
        plugin.applyTextColor(textTitle, R.color.text_038);
    }
}
