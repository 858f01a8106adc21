/*
 * Displays one answer choice as a horizontal row: an OptionButton followed by a weighted UbbView
 * that holds the option text. Taps on the row become state changes on the button. setOptionFull
 * shows an editable option whose text fades to half opacity when excluded or auto-excluded, while
 * setOption shows a review state and leaves the fade as it was. While enabled, a click toggles the
 * option or clears its exclusion and a long click excludes it, and each change is reported to
 * checkStateListener. That listener must be set through setOnCheckStateChangeListener before the
 * user touches the row. The static methods estimate the row's height and width from the text-size
 * setting and the option icon.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AnswerDisplayUtil;
import unnamed.DimenUtils;
import unnamed.LogUtils;
import unnamed.NotificationConfig;
import unnamed.OptionButton;
import unnamed.OptionStateListener;
import unnamed.SelectionListener;
import unnamed.SettingsManager;
import unnamed.UiConstants;
import unnamed.ViewAnimUtils;

public class OptionItem extends FbLinearLayout implements SelectionListener {
    public OptionButton checkBox;
    protected UniUbbView contentView;
    /**
     * Both paddings share NotificationConfig.itemPadding, and the static size estimates below add
     * them in too.
     */
    protected static final int horizontalPadding = NotificationConfig.itemPadding;
    protected static final int verticalPadding = NotificationConfig.itemPadding;
    public OptionStateListener checkStateListener;

    /**
     * Passed through to OptionButton together with the option index and state flags.
     */
    public enum OptionType {
        SINGLE, MULTI, TRUE_OR_FALSE;
    }

    public OptionItem(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet inAttributes) {
        super.initAttributes(context, inflater, inAttributes);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
        // checkbox
        checkBox = new OptionButton(context);
        LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cbLp.topMargin = DimenUtils.dipToPx(2f);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        addView(checkBox, cbLp);

        // text
        contentView = new UniUbbView(context);
        // Zero width with weight 1 gives the text all the space left after the button.
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        contentLp.weight = 1;
        contentLp.leftMargin = DimenUtils.dipToPx(7f);
        contentLp.gravity = Gravity.CENTER_VERTICAL;
        contentView.setTextColorId(R.color.text_question);
        addView(contentView, contentLp);

        // Installs the click and long-click handlers.
        setEnabled(true);
    }

    public final void setOptionFull(OptionType questionType, String content,
            int option, boolean selected, boolean excluded, boolean autoExcluded) {
        // Button state is set first, so updateContentAlpha reads the new exclusion flags.
        checkBox.setEditableState(questionType, option, selected, excluded, autoExcluded);
        updateContentAlpha();
        contentView.setUbbContent(content);
    }

    public final void setOption(OptionType questionType, String content,
            int option, boolean selected, boolean error) {
        // Review mode shows whether the option was selected and wrong; content alpha is not
        // touched here.
        checkBox.setReviewState(questionType, option, selected, error);
        contentView.setUbbContent(content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        if (enabled) {
            // Click precedence: an excluded option is un-excluded, an auto-excluded one is cleared
            // and reported through onChecked, and only a plain option is toggled.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isExcluded()) {
                        LogUtils.logTag("5in7");
                        OptionItem.this.setExcluded(false);
                        checkStateListener.onExcludedChanged(false);
                    } else if (checkBox.isAutoExcluded()) {
                        LogUtils.logTag("5in7");
                        setAutoExcluded(false);
                        checkStateListener.onChecked();
                    } else {
                        LogUtils.logTag("5in7");
                        checkBox.toggle();
                        // After the toggle, a now-checked box fires onUnchecked and an unchecked
                        // one fires onCleared; in both cases onCheckedChanged follows with the new
                        // state.
                        if (checkBox.isChecked()) {
                            checkStateListener.onUnchecked();
                        } else {
                            checkStateListener.onCleared();
                        }
                        checkStateListener.onCheckedChanged(checkBox.isChecked());
                    }
                }
            });
            // A long click undoes exclusion the same way a click does, and otherwise excludes the
            // option; a checked option first reports being unchecked and cleared, then the
            // exclusion.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (checkBox.isExcluded()) {
                        LogUtils.logTag("5in7");
                        OptionItem.this.setExcluded(false);
                        checkStateListener.onExcludedChanged(false);
                    } else if (checkBox.isAutoExcluded()) {
                        LogUtils.logTag("5in7");
                        setAutoExcluded(false);
                        checkStateListener.onChecked();
                    } else {
                        LogUtils.logTag("5in7");
                        boolean checked = checkBox.isChecked();
                        OptionItem.this.setExcluded(true);
                        if (checked) {
                            checkStateListener.onCheckedChanged(false);
                            checkStateListener.onCleared();
                        }
                        checkStateListener.onExcludedChanged(true);
                    }
                    // Consuming the long click keeps the click handler from also running.
                    return true;
                }
            });

        } else {
            // A disabled row drops both handlers, so touches do nothing.
            setOnClickListener(null);
            setOnLongClickListener(null);
        }
    }

    public final void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public final boolean isChecked() {
        return checkBox.isChecked();
    }

    public final boolean isExcluded() {
        return checkBox.isExcluded();
    }

    public final boolean isAutoExcluded() {
        return checkBox.isAutoExcluded();
    }

    /**
     * Half opacity marks an option as ruled out, whether by the user or automatically.
     */
    private void updateContentAlpha() {
        if (checkBox.isExcluded() || checkBox.isAutoExcluded()) {
            ViewAnimUtils.setViewAlpha(contentView, 0.5f);
        } else {
            ViewAnimUtils.setViewAlpha(contentView, 1.0f);
        }
    }

    public void setExcluded(boolean excluded) {
        checkBox.setExcluded(excluded);
        updateContentAlpha();
    }

    public void setAutoExcluded(boolean excluded) {
        checkBox.setAutoExcluded(excluded);
        updateContentAlpha();
    }

    public UniUbbView getContentView() {
        return contentView;
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackground(this, R.drawable.selector_option_item_bg);
    }

    @Override
    public final void onSelected(int textSize) {
        contentView.onSelected(textSize);
    }

    /**
     * Height is the larger of twice the text size in px and the icon's intrinsic height, plus the
     * vertical padding and the button's bottom padding on both sides; e.g. text 30 px and icon 48
     * px give 60 + 2*padding + 2*PADDING_BOTTOM.
     */
    public static int getItemHeight() {
        int optionMinHeight = (int) (DimenUtils.spToPx(SettingsManager.getInstance().getTextSize()) * 2f);
        int optionIconHeight = UniApplication.getInstance2().getResources()
                .getDrawable(R.drawable.option_btn_wrong).getIntrinsicHeight();
        optionMinHeight = optionMinHeight > optionIconHeight ? optionMinHeight : optionIconHeight;
        return optionMinHeight + verticalPadding * 2 + OptionButton.PADDING_BOTTOM * 2;
    }

    /**
     * Width is the ceiling of the normalized text width, plus the icon width, both horizontal
     * paddings and a margin of margin_ubb_h plus ceil((dotRadius + dotSpacing) * 1.7); dots
     * summing to 5 add 9. content must be non-null because it is trimmed.
     */
    public static int measureItemWidth(int option, String content, boolean math) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(DimenUtils.spToPx(SettingsManager.getInstance().getTextSize()));

        int optionWidth = (int) Math.ceil(textPaint.measureText(
                AnswerDisplayUtil.normalizeAnswerText(
                        option, content.trim(), math)));

        int iconWidth = UniApplication.getInstance2().getResources()
                .getDrawable(R.drawable.option_btn_wrong).getIntrinsicWidth();

        int hIconContentMargin = UniApplication.getInstance2().getResources().
                getDimensionPixelSize(R.dimen.margin_ubb_h) + (int) Math.ceil((UiConstants.dotRadius +
                UiConstants.dotSpacing) * 1.7f);

        return optionWidth + (iconWidth + horizontalPadding * 2 + hIconContentMargin);
    }

    public void setOnCheckStateChangeListener(OptionStateListener checkStateListener) {
        this.checkStateListener = checkStateListener;
    }
}
