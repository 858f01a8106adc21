/*
 * Loading dialog that keeps the container_root view of its dialog and paints it with the bg_window
 * background variant whenever the theme is applied. createDialog runs before theming in
 * onCreateDialog, so rootView is set before the first applyTheme call.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;

public abstract class ThemedLoadingDialogFragment extends LoadingDialogFragment {
    private View rootView;

    @Override
    protected final Dialog createDialog(Bundle bundle) {
        Dialog createDialog = super.createDialog(bundle);
        // The captured view is null if the progress layout has no container_root.
        this.rootView = createDialog.findViewById(ViewIds3.container_root);
        return createDialog;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(getActivity(), this.rootView, ColorRes3.bg_window);
    }
}
