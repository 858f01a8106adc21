/*
 * Loading dialog: a translucent, title-less Dialog whose content is the progress layout. The
 * message text comes from getLoadingMessage, which defaults to the "loading" resource.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.ProgressView;

public abstract class LoadingDialogFragment extends BaseDialogFragment2 {
    @Override
    protected Dialog createDialog(Bundle bundle) {
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).inflate(LayoutIds2.view_progress_dialog, null));
        // isCancelable() reflects the flag that BaseDialogFragment2.onCreate set from
        // isCancelable2, since onCreate runs before the dialog is built.
        dialog.setCancelable(isCancelable());
        // Touches outside the dialog never cancel it, even when back-press cancelling is allowed.
        dialog.setCanceledOnTouchOutside(false);
        ((ProgressView) dialog.findViewById(ViewIds3.progress_view)).setMessage(getLoadingMessage());
        return dialog;
    }

    protected String getLoadingMessage() {
        return getString(ResourceIds.loading);
    }
}
