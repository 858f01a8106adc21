/*
 * Abstract two-button confirmation dialog: a subclass supplies the layout and fills in its
 * content, and this class wires the OK and Cancel buttons. createDialog inflates getLayoutResId
 * into the dialog returned by createThemedDialog. onDialogCreated calls bindContent before
 * labelling the buttons, so any button text set in bindContent is overwritten by getPositiveText
 * and getNegativeText.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;

@SuppressWarnings("ConstantConditions")
public abstract class ConfirmDialog extends BaseDialogFragment2 {

    /**
     * Called once the content view is set, before the buttons are configured.
     */
    protected abstract void bindContent(Dialog dialog);

    protected abstract int getLayoutResId();

    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = createThemedDialog();
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).inflate(
                getLayoutResId(), null));
        return dialog;
    }

    @Override
    protected void onDialogCreated(final Dialog dialog) {
        super.onDialogCreated(dialog);
        bindContent(dialog);
        // The layout from getLayoutResId must contain TextViews with the ids btn_positive and
        // btn_negative, because both casts and both setText calls depend on them.
        TextView positiveBtn = (TextView) dialog.findViewById(R.id.btn_positive);
        positiveBtn.setText(getPositiveText());
        TextView negativeBtn = (TextView) dialog.findViewById(R.id.btn_negative);
        negativeBtn.setText(getNegativeText());
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onPositiveClick();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onNegativeClick();
            }
        });
    }

    protected Dialog createThemedDialog() {
        return new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected String getPositiveText() {
        return getString(R.string.ok);
    }

    protected String getNegativeText() {
        return getString(R.string.cancel);
    }

    protected void onPositiveClick() {
        if (shouldDismissOnClick()) {
            dismiss();
        }
    }

    /**
     * onDialogCancelled runs even when shouldDismissOnClick returns false, so the cancel notice
     * does not depend on the dialog closing; the positive path sends no such notice.
     */
    protected void onNegativeClick() {
        if (shouldDismissOnClick()) {
            dismiss();
        }
        onDialogCancelled();
    }

    protected boolean shouldDismissOnClick() {
        return true;
    }
}
