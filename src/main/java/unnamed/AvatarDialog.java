/*
 * Shows a full-width sheet pinned to the bottom of the screen, with capture, gallery and cancel
 * options, and passes the first two choices to an AvatarListener. createDialog builds the dialog
 * from the avatar layout. onDialogCreated then sizes the window and wires the three buttons, and
 * applyTheme colours the same views. The button and divider fields are never assigned in this
 * class, so they must already hold views when onDialogCreated and applyTheme run.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public class AvatarDialog extends BaseDialogFragment2 {
	@InjectView(id = R.id.capture)
    private TextView captureButton;
	@InjectView(id = R.id.gallery)
	private TextView galleryButton;
	@InjectView(id = R.id.cancel)
    private TextView cancelButton;
    @InjectView(id = R.id.divider)
    private View divider;
	/**
	 * Root of the inflated layout, kept so applyTheme can paint the whole sheet's background.
	 */
	private View dialogView;
    /**
     * May be null. It is read on each click, so a listener set after the dialog is shown still
     * takes effect.
     */
    AvatarListener listener;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
    	Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Dialog);
    	dialogView = LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.misc_dialog_set_avatar, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Setting the window width to the stored screen width and the gravity to bottom makes the
        // default dialog window act as a full-width bottom sheet.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = AppPreferences.getInstance().getScreenWidth();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        captureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener, capture and gallery taps do nothing and the dialog stays open;
				// only cancel dismisses in every case.
				if (listener != null) {
					listener.onCapture();
					// The callback runs before dismiss, so the listener is called while the dialog
					// is still showing.
					dismiss();
				}
			}
		});
        galleryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onGallery();
					dismiss();
				}
			}
		});
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(dialogView, R.color.bg_003);
        ThemePlugin.getInstance().applyBackground(captureButton, R.drawable.selector_bg_section_item);
        ThemePlugin.getInstance().applyBackground(galleryButton, R.drawable.selector_bg_section_item);
        ThemePlugin.getInstance().applyBackground(cancelButton, R.drawable.selector_bg_section_item);
        ThemePlugin.getInstance().applyTextColor(captureButton, R.color.text_013);
        ThemePlugin.getInstance().applyTextColor(galleryButton, R.color.text_013);
        ThemePlugin.getInstance().applyTextColor(cancelButton, R.color.text_013);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.div_105);
    }

    public final void setListener(AvatarListener listener) {
        this.listener = listener;
    }
}
