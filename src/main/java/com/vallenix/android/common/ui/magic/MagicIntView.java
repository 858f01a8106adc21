/*
 * Shows an integer as text and can step toward a new value using MagicIntViewHandler, which reads
 * stepCount, stepValue and currentValue through the static accessors and writes text through
 * showNumber. When updateValue is called with ifStopAction false, the value is only held as
 * pendingValue. A later onExposed call applies it with steps and clears it. EMPTY_VALUE shows
 * EMPTY_TEXT instead of a number.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.Exposable;
import unnamed.MagicIntViewHandler;

public class MagicIntView extends TextView implements Exposable {
    public static int EMPTY_VALUE = -1;
    public static String EMPTY_TEXT = "?";
    private Integer currentValue;
    private Integer pendingValue;
    private MagicIntViewHandler animator;

    private int stepCount;
    private int stepValue;

    // Accessors used by the update handler
    public static int getStepCount(MagicIntView view) {
        return view.stepCount;
    }

    public static void showNumber(MagicIntView view, int number) {
        view.setDisplayText(number);
    }

    public static Integer getCurrentValue(MagicIntView view) {
        return view.currentValue;
    }

    public static int getStepValue(MagicIntView view) {
        return view.stepValue;
    }

    public MagicIntView(Context context) {
        super(context);
        init();
    }

    public MagicIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicIntView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The text starts at "0" while currentValue stays null, so the first updateValue call with
        // any non-empty number always goes on to show it.
        animator = new MagicIntViewHandler(this, (byte) 0);
        setText("0");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final void onExposed() {
        if (isExposable() && pendingValue != currentValue) {
            updateValue(pendingValue, true);
            pendingValue = null;
        }
    }

    @Override
    public final boolean isExposable() {
        // The view asks to be notified only while a value is waiting to be shown.
        return pendingValue != null;
    }

    @Override
    public final int getExposeOffset() {
        return 0;
    }

    public final void setValue(int number) {
        // Any running steps stop and the number shows at once. For a non-empty number only the
        // text changes, and currentValue keeps its earlier value.
        animator.stop();
        if (number == EMPTY_VALUE) {
            setText(EMPTY_TEXT);
            setNumber(EMPTY_VALUE);
        } else {
            setDisplayText(number);
        }
    }

    public final void animateToValue(int number) {
        updateValue(number, true);
    }

    public final void updateValue(int number, boolean ifStopAction) {
        final int maxStepCount = 25;
        final int period = 800;

        // Keep the value until the view gets exposed
        if (!ifStopAction) {
            pendingValue = number;
            return;
        }

        // -1 is tested before the zero-or-negative case, so it shows EMPTY_TEXT rather than "-1".
        if (number == EMPTY_VALUE) {
            animator.stop();
            setText(EMPTY_TEXT);
            setNumber(EMPTY_VALUE);
        } else if (currentValue == null || number != currentValue) {
            animator.stop();
            // Zero and negative numbers are shown directly, with no steps.
            if (number <= 0) {
                setDisplayText(number);
            } else {
                float value = number + 0;
                // The step count is about the period divided by the target, but at least 25, and
                // each increment is at least 1. For 100: round(800/100)=8, raised to 25, with
                // increment round(25*100/800)=3. For 10: 80 steps of 1. For 2000: round(0.4)=0,
                // raised to 25, with increment round(62.5)=63.
                int stepCount = Math.round(period / value);
                stepCount = stepCount < maxStepCount ? maxStepCount : stepCount;
                int stepValue = Math.round(stepCount * value / period);
                stepValue = stepValue <= 0 ? 1 : stepValue;

                this.stepCount = stepCount;
                this.stepValue = stepValue;

                // The handler reads the step fields through the accessors, so they are stored
                // before this call.
                animator.scheduleUpdate(0);
            }

            // currentValue records the target, not the text on screen, once the update has been
            // scheduled.
            setNumber(number);
        }
    }

    private void setDisplayText(int number) {
        setText(String.valueOf(number));
    }

    private void setNumber(int number) {
        currentValue = number;
    }
}
