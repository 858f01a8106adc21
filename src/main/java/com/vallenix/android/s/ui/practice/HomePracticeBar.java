/*
 * Home bar that shows either a label or a countdown of days until the exam, drawn as up to three
 * digit boxes. updateDisplay reads the user's stage and the days left, then picks one of three
 * states: phase not set, countdown, or the stage name when the day count is out of range. The
 * digit boxes are ordered hundreds, tens, ones, and leading zeros are hidden.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ExamPhaseHelper;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class HomePracticeBar extends FbLinearLayout {

    @ViewInject(id = R.id.desc)
    private TextView descText;
    @ViewInject(id = R.id.hundred)
    private TextView hundredText;
    @ViewInject(id = R.id.ten)
    private TextView tenText;
    @ViewInject(id = R.id.digit)
    private TextView digitText;
    @ViewInject(id = R.id.day)
    private TextView dayText;

    private TextView[] digitTexts;
    /**
     * Ten to the power of one less than the box count. With three boxes this is 100, the divisor
     * for the first digit.
     */
    private int topPlaceValue;

    public HomePracticeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomePracticeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePracticeBar(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_home_practice_bar, this);
        ViewInjector.injectViews(this, this);
        setGravity(Gravity.CENTER);
        digitTexts = new TextView[] { hundredText, tenText, digitText };
        topPlaceValue = (int) Math.pow(10, digitTexts.length - 1);
    }

    public final void updateDisplay() {
        if (UserLogic.getInstance().needsPhaseSetup()) {
            setDigitsVisible(false);
            descText.setText("练习");
        } else {
            int days = ExamPhaseHelper.getDaysUntilExam();
            // Only 0 to 400 days counts as a known date, which keeps the hundreds digit to a
            // single figure.
            boolean hasExamDate = days >= 0 && days <= 400;
            boolean g2 = UserLogic.getInstance().isGaozhong2();

            // Showing all boxes first brings back any box hidden by an earlier call, because the
            // loop below only hides boxes.
            setDigitsVisible(hasExamDate);
            if (hasExamDate) {
                descText.setText(g2 ? "距高考" : "距中考");
                days = ExamPhaseHelper.getDaysUntilExam();
                int unit = topPlaceValue;
                // Splits days into digits from the top, hiding leading zeros but never the ones
                // digit. For 45, hundreds is 0 and hidden, tens shows 4 and ones shows 5. For 305
                // the boxes show 3, 0 and 5; the 0 stays because the hundreds box is showing.
                for (int i = 0, n = digitTexts.length; i < n; i++) {
                    int value = days / unit;
                    boolean shouldVisible;
                    if (i == 0) {
                        shouldVisible = value > 0;
                    } else if (i == n - 1) {
                        shouldVisible = true;
                    } else {
                        // A middle digit shows if the box before it shows or if the digit is
                        // nonzero, so inner zeros stay visible.
                        shouldVisible = digitTexts[i - 1].getVisibility() == View.VISIBLE || value > 0;
                    }
                    if (shouldVisible) {
                        digitTexts[i].setText(String.valueOf(value));
                    } else {
                        digitTexts[i].setVisibility(View.GONE);
                    }
                    days %= unit;
                    unit /= 10;
                }
            } else {
                // With an out-of-range day count, the bar shows the school stage instead of a
                // number.
                descText.setText(g2 ? "高中" : "初中");
            }
        }
    }

    /**
     * The description always stays visible. The three digit boxes and the day unit share one
     * visibility.
     */
    private void setDigitsVisible(boolean visible) {
        descText.setVisibility(View.VISIBLE);
        hundredText.setVisibility(visible ? View.VISIBLE : View.GONE);
        tenText.setVisibility(visible ? View.VISIBLE : View.GONE);
        digitText.setVisibility(visible ? View.VISIBLE : View.GONE);
        dayText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_bar);
        getThemePlugin().applyBackgroundDrawable((View) hundredText, R.drawable.icon_bg_number);
        getThemePlugin().applyBackgroundDrawable((View) tenText, R.drawable.icon_bg_number);
        getThemePlugin().applyBackgroundDrawable((View) digitText, R.drawable.icon_bg_number);
        getThemePlugin().applyTextColor(descText, R.color.text_bar);
        getThemePlugin().applyTextColor(hundredText, R.color.text_bar);
        getThemePlugin().applyTextColor(tenText, R.color.text_bar);
        getThemePlugin().applyTextColor(digitText, R.color.text_bar);
        getThemePlugin().applyTextColor(dayText, R.color.text_bar);
    }
}
