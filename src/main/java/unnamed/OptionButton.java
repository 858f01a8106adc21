/*
 * Option button for single, multiple and true/false choices. setEditableState and setReviewState
 * set the enabled and checked state, the option type and index, and the exclusion or review flags.
 * updateBackground and updateText then derive the drawable, label and text color from them, and
 * setExcluded, setAutoExcluded and applyTheme reuse those two methods. An exclusion only holds on
 * an enabled, unchecked button.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.ui.question.OptionItem;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 选项按钮
 */
public final class OptionButton extends CheckedTextView implements Themable {
    /**
     * 底部留白
     */
    public static final int PADDING_BOTTOM = ProgressViewUtils.dpToPx(2f);

    private OptionItem.OptionType type;
    private int index;

    private boolean excluded;
    private boolean autoExcluded;

    /**
     * 该选项是正确答案但没有被选中
     */
    private boolean wrong = false;
    /**
     * 该选项是正确答案并且被选中
     */
    private boolean halfRight = false;

    public OptionButton(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
        this.setPadding(0, 0, 0, PADDING_BOTTOM);
    }

    /**
     * 设定编辑状态
     *
     * @param optionType     选项类型
     * @param index          选项序号
     * @param checked        选项是否被选中
     * @param exclude        选项是否被手动排除
     * @param potentialAdded 选项是否被自动排除
     */
    public final void setEditableState(OptionItem.OptionType optionType, int index, boolean checked, boolean exclude, boolean potentialAdded) {
        // Enabled and checked are set before the flags because excluded and autoExcluded are
        // computed from isEnabled and isChecked. A checked option is never excluded, and a manual
        // exclude wins over an automatic one.
        this.setEnabled(true);
        this.setChecked(checked);

        this.type = optionType;
        this.index = index;
        this.excluded = isEnabled() && !isChecked() && exclude;
        this.autoExcluded = isEnabled() && !isChecked() && !exclude && potentialAdded;

        updateBackground();
        updateText();
    }

    public final void setReviewState(OptionItem.OptionType optionType, int index, boolean rightAnswer, boolean checked) {
        // Disabling the button makes isExcluded and isAutoExcluded return false, so the review
        // look ignores exclusion. wrong and halfRight come from whether the option is right and
        // whether it was picked.
        this.setEnabled(false);
        this.setChecked(checked);

        this.wrong = rightAnswer && !checked;
        this.halfRight = rightAnswer && checked;

        this.type = optionType;
        this.index = index;
        this.excluded = false;

        updateBackground();
        updateText();
    }

    private void updateBackground() {
        // res stays 0 if type matches none of the three kinds.
        int res = 0;

        if (type == OptionItem.OptionType.SINGLE) {
            if (!isExcluded() && !isAutoExcluded()) {
                // Single choice has no half-right look, and an excluded or auto-excluded single
                // option shows one shared excluded drawable.
                res = wrong ? R.drawable.option_btn_wrong : R.drawable.selector_option_btn_single;
            } else {
                res = R.drawable.option_btn_single_excluded;
            }

        } else if (type == OptionItem.OptionType.MULTI) {
            if (isExcluded()) {
                res = R.drawable.option_btn_multi_excluded;
            } else if (wrong) {
                res = R.drawable.option_btn_multi_wrong;
            } else if (halfRight) {
                res = R.drawable.option_btn_multi_half;
            } else {
                res = R.drawable.selector_option_btn_multi;
            }
        } else if (type == OptionItem.OptionType.TRUE_OR_FALSE) {
            // For true/false, index 0 is the true button and any other index the false button.
            if (index == 0) {
                if (isExcluded()) {
                    res = R.drawable.option_btn_true_excluded;
                } else if (wrong) {
                    res = R.drawable.option_btn_true_wrong;
                } else {
                    res = R.drawable.selector_option_btn_true;
                }
            } else {
                if (isExcluded()) {
                    res = R.drawable.option_btn_false_excluded;
                } else if (wrong) {
                    res = R.drawable.option_btn_false_wrong;
                } else {
                    res = R.drawable.selector_option_btn_false;
                }
            }
        }
        getThemePlugin().applyBackground(this, res);
    }

    private void updateText() {

        // True/false buttons carry no label text and keep their current text color.
        if (type == OptionItem.OptionType.TRUE_OR_FALSE) {
            setText("");
        } else {
            setText(AnswerDisplayUtil.getOptionLabel(index));

            int colorId = R.color.selector_text_option_button;

            // The exclusion color is checked before the review color, so it wins when both apply.
            if (isExcluded() || isAutoExcluded()) {
                colorId = R.color.text_option_btn_excluded;
            } else if (wrong || halfRight) {
                colorId = R.color.text_option_btn_user;
            }
            getThemePlugin().applyTextColor(this, colorId);
        }
    }


    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public final boolean isExcluded() {
        // Checked live on each call, so a later setChecked(true) or setEnabled(false) hides an
        // exclusion without clearing the flag.
        return isEnabled() && !isChecked() && excluded;
    }

    public final boolean isAutoExcluded() {
        return isEnabled() && !isChecked() && !isExcluded() && autoExcluded;
    }

    public final void setExcluded(boolean excluded) {
        // Unchecking first lets the exclusion take effect, since excluded is kept only when the
        // button is enabled and unchecked; on a disabled button it becomes false.
        this.setChecked(false);
        this.excluded = isEnabled() && !isChecked() && excluded;

        updateBackground();
        updateText();
    }

    public final void setAutoExcluded(boolean autoExcluded) {
        this.setChecked(false);
        // If the button is already manually excluded, autoExcluded stays false.
        this.autoExcluded = isEnabled() && !isChecked() && !isExcluded() && autoExcluded;

        updateBackground();
        updateText();
    }

    @Override
    public final void applyTheme() {
        updateBackground();
        updateText();
    }

    public final ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
