/*
 * Blocking progress dialog for a shared login; its message names the source app, or this app when
 * the source is blank. onAttach resolves the source from the "from" argument and createDialog
 * formats it into the message. The dialog refuses to be cancelled at every level.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;

public class SharedLoginDialog extends BaseDialogFragment2 {
    private String source;
    @InjectView(id = R.id.login_msg)
    private TextView messageText;

    @Override
    protected final boolean isCancelable2() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments, source stays null; a blank value falls back to the app name.
        if (getArguments() != null) {
            source= getArguments().getString("from");
            if (StringUtils.isBlank(source)) {
                source = getString(R.string.app_name);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.dialog_shared_login_progress, null);
        // Views must be injected here, before messageText is used on the next line.
        ViewInjector.injectViews(this, view);
        messageText.setText(getString(R.string.shared_login_msg, source));
        dialog.setContentView(view);
        // The dialog flags, the fragment's setCancelable and isCancelable2 all refuse cancelling,
        // so back presses and outside taps leave the dialog open.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    public static Bundle newArguments(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("from", source);
        return bundle;
    }
}
