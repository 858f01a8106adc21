/*
 * Shows a themed confirm dialog with an optional title, an optional description, one text field
 * and up to two buttons, and returns the trimmed input through the dialog lifecycle when the
 * positive button is pressed. bindContent fills the views that @BindView injects, hides whatever a
 * subclass leaves null, can switch the field to digits, and, when shouldWatchInput returns true,
 * keeps the positive button disabled while the trimmed text is blank. The keyboard is shown from a
 * posted runnable after binding and is hidden in dismiss before the base dismissal. Subclasses
 * shape it through getTitleText, getDescriptionText, shouldWatchInput and the inherited
 * button-text hooks.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 公共的输入类型对话框。
 */
public class CommonInputDialog extends ConfirmDialog {

    /**
     * Argument key read in bindContent; when its value is true, the field is switched to the
     * numeric input class.
     */
    public static String NUMBER_INPUT = "number_input";

    @BindView(id = R.id.container_info)
    private View containerInfo;
    @BindView(id = R.id.text_title)
    private TextView titleText;
    @BindView(id = R.id.text_description)
    private TextView descriptionText;
    @BindView(id = R.id.input_content)
    EditText inputContent;
    @BindView(id = R.id.input_divider)
    private View inputDivider;
    @BindView(id = R.id.divider_top)
    private View dividerTop;
    @BindView(id = R.id.divider_middle)
    private View dividerMiddle;
    @BindView(id = R.id.btn_positive)
    TextView positiveButton;
    @BindView(id = R.id.btn_negative)
    private TextView negativeButton;

    /**
     * Builds the bundle that turns on numeric input. bindContent calls getArguments().getBoolean,
     * so arguments must be set on the dialog before it binds.
     */
    public static Bundle createArguments() {
        Bundle arguments = new Bundle();
        arguments.putBoolean(NUMBER_INPUT, true);
        return arguments;
    }

    @Override
    protected final Dialog createThemedDialog() {
        // Uses the platform dialog theme on the hosting activity, which must be an FbActivity or
        // the cast throws ClassCastException.
        return new Dialog((FbActivity) getActivity(), android.R.style.Theme_Dialog);
    }

    @Override
    protected final void bindContent(Dialog dialog) {
        // 设置标题内容
        String titleContent = getTitleText();
        String descriptionContent = getDescriptionText();
        String positiveButtonContent = getPositiveText();
        String negativeButtonContent = getNegativeText();
        // A null title hides the view instead of showing empty text; the description below follows
        // the same rule.
        if (titleContent != null) {
            titleText.setText(titleContent);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // 设置内容
        if (descriptionContent != null) {
            descriptionText.setText(descriptionContent);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // 设置按钮内容
        if (positiveButtonContent == null) {
            // With no positive text the negative button is the only button left, so the middle
            // divider goes and the negative button gets the full-width selector instead of a
            // left-half one.
            positiveButton.setVisibility(View.GONE);
            dividerMiddle.setVisibility(View.GONE);
            ThemePlugin.getInstance().applyBackground(negativeButton, R.drawable.selector_dialog_common_btn);
        }
        if (negativeButtonContent == null) {
            // Mirror case for a missing negative button; if both texts are null, both buttons and
            // the divider are hidden.
            negativeButton.setVisibility(View.GONE);
            dividerMiddle.setVisibility(View.GONE);
            ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn);
        }
        // Ellipsizes the field and removes its default background; the separate inputDivider view,
        // themed in applyTheme, draws the line.
        inputContent.setEllipsize(TextUtils.TruncateAt.END);
        inputContent.setBackgroundResource(0);
        // Defaults to false, so a dialog created without the NUMBER_INPUT flag keeps a normal text
        // keyboard; setRawInputType changes the keyboard shown without altering how the text is
        // displayed.
        if (getArguments().getBoolean(NUMBER_INPUT, false)) {
            inputContent.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        }
        // Starts from an empty field each time content is bound, which is why the blank check just
        // below normally disables the positive button.
        inputContent.setText("");
        if (shouldWatchInput()) {
            // getInputText trims, so input made only of spaces still counts as blank.
            if (StringUtils.isBlank(getInputText())) {
                positiveButton.setEnabled(false);
            }

            inputContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recomputed on every change from the trimmed text: typing "a" enables the
                    // button, and deleting back to "  " disables it again.
                    if (StringUtils.isBlank(getInputText())) {
                        positiveButton.setEnabled(false);
                    } else {
                        positiveButton.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Focus is taken now, but the keyboard request is posted to the field's queue so that it
        // runs after the current binding and layout pass.
        inputContent.requestFocus();
        inputContent.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getActivity(), inputContent);
            }
        });
    }

    @Override
    public void dismiss() {
         // Hides the keyboard while the activity and the field are still available, then lets the
         // base class dismiss.
         KeyboardUtils.hideKeyboard(getActivity(), inputContent);
        super.dismiss();
    }

    // 是否需要关注输入的变化，以更改页面效果。
    protected boolean shouldWatchInput() {
        // Off by default; a subclass that returns true gets the blank-input check and the listener
        // in bindContent.
        return false;
    }

    public final String getInputText() {
        // Leading and trailing whitespace is removed, so "  12 " yields "12". This value drives
        // both the button state and the result that is sent.
        return inputContent.getText().toString().trim();
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.dialog_common_input;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(containerInfo,
                R.drawable.shape_dialog_bg_noborder);
        ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_content);
        ThemePlugin.getInstance().applyTextColor(descriptionText, R.color.text_description);
        ThemePlugin.getInstance().applyBackgroundVariant(inputDivider, R.color.div_002);
        ThemePlugin.getInstance().applyBackgroundVariant(dividerTop, R.color.divider_common_dialog_button);
        ThemePlugin.getInstance().applyBackgroundVariant(dividerMiddle, R.color.divider_common_dialog_button);
        // Same rule as bindContent: when the positive text is null the negative button stands
        // alone and gets the full selector, otherwise it gets the left-half one.
        if (getPositiveText() == null) {
            ThemePlugin.getInstance().applyBackground(negativeButton, R.drawable.selector_dialog_common_btn);
        } else {
            ThemePlugin.getInstance().applyBackground(negativeButton,
                    R.drawable.selector_dialog_common_btn_left);
        }
        ThemePlugin.getInstance().applyTextColor(negativeButton,
                R.color.selector_text_dialog_common_btn);
        // Likewise, the positive button gets the right-half selector only when a negative button
        // is also present.
        if (getNegativeText() == null) {
            ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn);
        } else {
            ThemePlugin.getInstance().applyBackground(positiveButton,
                    R.drawable.selector_dialog_common_btn_right);
        }
        ThemePlugin.getInstance().applyTextColor(positiveButton,
                R.color.selector_text_dialog_common_btn);
    }

    /**
     * Hook for subclasses; returning null hides the title view.
     */
    protected String getTitleText() {
        return null;
    }

    /**
     * Hook for subclasses; returning null hides the description view.
     */
    protected String getDescriptionText() {
        return null;
    }

    @Override
    protected final void onPositiveClick() {
        // Packs the trimmed input under the key "dialog.input.content" and sends it through the
        // lifecycle, so receivers read that key from the extras.
        DialogArgs args = new DialogArgs(this);
        Bundle bundle = new Bundle();
        bundle.putString("dialog.input.content", getInputText());
        args.setExtras(bundle);
        lifecycle.sendResult(args);
    }
}
