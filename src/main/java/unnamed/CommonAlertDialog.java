/*
 * Builds an alert dialog with up to two buttons on top of ConfirmDialog. bindContent fills the
 * title, the description and the buttons from overridable get hooks, and applyTheme paints
 * backgrounds and text colors through ThemePlugin. Both methods check whether the positive or
 * negative text is null. A single remaining button gets the full-width selector, while a pair gets
 * left and right corner shapes. The hooks return defaults (no title, no description, left gravity,
 * default size) that subclasses override, and a positive click sends DialogArgs before the base
 * click handling runs.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public class CommonAlertDialog extends ConfirmDialog {
    /**
     * Each field is tied by its annotation to the view with that id in the dialog_common_alert
     * layout.
     */
    @ViewId(id = R.id.container_info)
    private View containerInfo;
    @ViewId(id = R.id.text_title)
    private TextView titleText;
    @ViewId(id = R.id.text_description)
    private TextView descriptionText;
    @ViewId(id = R.id.divider_top)
    private View dividerTop;
    @ViewId(id = R.id.divider_middle)
    private View dividerMiddle;
    @ViewId(id = R.id.btn_positive)
    private TextView positiveButton;
    @ViewId(id = R.id.btn_negative)
    private TextView negativeButton;

    @Override
    protected final void bindContent(Dialog baseDialog) {
        String title = getTitle();
        String description = getDescription();
        String positiveText = getPositiveText();
        String negativeText = getNegativeText();
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (description != null) {
            // A size of 0 means no override, so the default dimension resource is used; any other
            // value is applied as pixels, so 42 gives a 42px description.
            int descriptionSize = getDescriptionSize();
            if (descriptionSize == 0) {
                ViewUtils.setTextSizeFromResource(descriptionText, getDefaultDescriptionSizeId());
            } else {
                ViewUtils.setTextSizePx(descriptionText, descriptionSize);
            }
            descriptionText.setText(description);
            descriptionText.setGravity(getDescriptionGravity());
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        // With the positive button hidden, the middle divider has nothing to separate, and the
        // negative button takes the full-width selector instead of its left-corner one. If both
        // texts are null, both buttons end up hidden.
        if (positiveText == null) {
            positiveButton.setVisibility(View.GONE);
            dividerMiddle.setVisibility(View.GONE);
            ThemePlugin.getInstance().applyBackground(negativeButton, R.drawable.selector_dialog_common_btn);
        }
        if (negativeText == null) {
            negativeButton.setVisibility(View.GONE);
            dividerMiddle.setVisibility(View.GONE);
            ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_common_alert;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(containerInfo, R.drawable.shape_dialog_bg_noborder);
        ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_content);
        ThemePlugin.getInstance().applyTextColor(descriptionText, getDescriptionColorId());
        ThemePlugin.getInstance().applyBackgroundVariant(dividerTop, R.color.divider_common_dialog_button);
        ThemePlugin.getInstance().applyBackgroundVariant(dividerMiddle, R.color.divider_common_dialog_button);
        // The button shapes are chosen again here so that a later theme change keeps the same
        // single, left or right backgrounds that bindContent set.
        if (getPositiveText() == null) {
            ThemePlugin.getInstance().applyBackground(negativeButton, R.drawable.selector_dialog_common_btn);
        } else {
            ThemePlugin.getInstance().applyBackground(negativeButton, R.drawable.selector_dialog_common_btn_left);
        }
        ThemePlugin.getInstance().applyTextColor(negativeButton, R.color.selector_text_dialog_common_btn);
        if (getNegativeText() == null) {
            ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn);
        } else {
            ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn_right);
        }
        ThemePlugin.getInstance().applyTextColor(positiveButton, R.color.selector_text_dialog_common_btn);
    }

    protected String getTitle() {
        return null;
    }

    protected String getDescription() {
        return null;
    }

    @Override
    protected void onPositiveClick() {
        // The event carries this dialog's arguments as extras and is sent before the base click
        // handling.
        DialogArgs args = new DialogArgs(this);
        args.setExtras(getArguments());
        lifecycle.sendEvent(args);
        super.onPositiveClick();
    }

    protected int getDescriptionColorId() {
        return R.color.text_content;
    }

    protected int getDefaultDescriptionSizeId() {
        return R.dimen.text_xlarge;
    }

    protected int getDescriptionGravity() {
        return Gravity.LEFT;
    }

    protected int getDescriptionSize() {
        return 0;
    }
}
