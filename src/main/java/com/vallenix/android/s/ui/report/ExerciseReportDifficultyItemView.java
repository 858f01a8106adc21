/*
 * Shows one difficulty value as a label that slides along a bar. setDifficulty turns a value j in
 * the range p1..p2 into a horizontal offset, using the bar length given earlier. slideOut and
 * slideIn animate the label by that offset and tell the delegate when the animation ends.
 * getPosition and setPosition move the view through its RelativeLayout right margin.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.DifficultyListener;
import unnamed.LogUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class ExerciseReportDifficultyItemView extends FbRelativeLayout {

    @ViewInject(id = R.id.difficulty_value)
    private TextView valueText;
    @ViewInject(id = R.id.difficulty_value_bg)
    private ImageView valueBackground;

    /**
     * Must be set through setDifficultyBarLength before setDifficulty, because every offset is
     * computed from it.
     */
    private int barLength;
    /**
     * Computed by setDifficulty; until then it is 0 and the slides do not move the view.
     */
    private int offset;
    /**
     * Fraction of the bar length kept clear at each end of the bar.
     */
    private double ratio2 = 0.13125;
    DifficultyListener delegate;
    
    public ExerciseReportDifficultyItemView(Context context) {
        super(context);
    }

    public ExerciseReportDifficultyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseReportDifficultyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        inflater.inflate(R.layout.view_exercise_report_difficulty_item, this, true);
        ViewInjector.injectViews(this, this);
    }

    /**
     * Translates only along x, linearly over 300 ms; fill-after keeps the view at the end
     * position, and the delegate, if one is set, is notified when the animation ends.
     */
    private void animateTranslation(int fromX, int toX) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // notify the delegate that the slide has finished
                if (delegate != null) {
                    delegate.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setFillAfter(true);
        startAnimation(anim);
    }

    /**
     * Moves left by offset from the resting place, and slideIn reverses that move.
     */
    public final void slideOut() {
        animateTranslation(0, -offset);
    }

    public final void slideIn() {
        animateTranslation(-offset, 0);
    }

    public final void setDifficulty(double p1, double p2, double j) {
        String.format("%.2f/%.2f/%.2f", p1, p2, j);
        LogUtils.logTag(this);

        // Example: barLength 800 gives min = round(800 * 0.13125) = 105 and available 590; a 90 px
        // background leaves width 500. With p1 0.2, p2 0.8 and j 0.5, offset = 0.3 / 0.6 * 500 +
        // 105 = 355; a higher j gives a smaller offset.
        double delta = p2 - p1;
        // minimum value of bar center must be at least barLength * ratio
        int min = (int) Math.round(barLength * ratio2);
        int available = barLength - min * 2;
        int width = available - valueBackground.getDrawable().getIntrinsicWidth();
        // Both clamps run before the division, so p1 equal to p2 never divides by zero, and values
        // outside the range land at one end of the bar.
        if (j >= p2) {
            // in case of difficulty larger than possible
            offset = min;
        } else if (j <= p1) {
            // in case of difficulty smaller than possible
            offset = min + width;
        } else {
            offset = (int) ((p2 - j) / delta * width + min);
        }

        // The label shows j to one decimal place, whichever branch above was taken.
        valueText.setText(String.format("%.1f", j));
    }

    public void setDifficultyBarLength(int barLength) {
        this.barLength = barLength;
    }

    /**
     * Needs the view to sit in a RelativeLayout, since its layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    public int getPosition() {
        return ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin;
    }

    /**
     * Sets the right margin to position and shifts the left margin by the opposite amount, so
     * their sum stays the same; example: left 10 and right 20 set to 50 become left -20 and right
     * 50.
     */
    public void setPosition(int position) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        int deltaX = position - getPosition();
        lp.setMargins(lp.leftMargin - deltaX, lp.topMargin, position, lp.bottomMargin);
        setLayoutParams(lp);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyImageDrawable(valueBackground, R.drawable.bg_difficulty_value);
        getThemePlugin().applyTextColor(valueText, R.color.text_report_difficulty_value);
    }

    public void setDelegate(DifficultyListener delegate) {
        this.delegate = delegate;
    }

}
