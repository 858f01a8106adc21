package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.vallenix.android.common.activity.FbActivity;

/**
 * DialogFragment base that forwards lifecycle callbacks to a LifecycleHelper and makes the
 * window background transparent.
 */
public abstract class BaseDialogFragment2 extends DialogFragment implements ViewHolder, ThemeAware, DialogHost, Themable {
    protected LifecycleHelper lifecycle, contextDelegate;

    protected abstract Dialog createDialog(Bundle bundle);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A saved bundle means restoration, so the host activity is told before the helper is
        // built.
        if (bundle != null) {
            ((FbActivity) getActivity()).onFragmentCreated(this, bundle);
        }
        this.lifecycle = contextDelegate = new LifecycleHelper(this);
        this.lifecycle.onCreate(bundle);
        // Subclasses choose cancelability through shouldBeCancelable(); the default allows
        // cancelling.
        setCancelable(isCancelable2());
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog createDialog = createDialog(bundle);
        // ColorDrawable(0) is fully transparent, so only the dialog's own content is drawn.
        createDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ViewInjector.injectViews(this, createDialog);
        // Passing true skips re-theming the decor view on this first pass, before the dialog is
        // shown.
        refreshTheme(true);
        onDialogCreated(createDialog);
        return createDialog;
    }

    protected boolean isCancelable2() {
        return true;
    }

    protected void onDialogCreated(Dialog dialog) {
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycle.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycle.onResume();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // getDialog() is non-null here because onCreateDialog has already run; cancels are then
        // turned into onDialogCancelled.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                BaseDialogFragment2.this.onDialogCancelled();
            }
        });
    }

    protected void onDialogCancelled() {
        // The event carries the "component_hash" argument, so the fragment must be created with
        // arguments holding it.
        this.lifecycle.dispatchEvent(new ComponentEvent(getComponentHash(), getClass()));
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycle.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycle.onDestroy();
    }

    public final FbActivity getFbActivity() {
        return (FbActivity) getActivity();
    }

    public final int getComponentHash() {
        // Throws if no arguments were set; a missing key yields 0.
        return getArguments().getInt("component_hash");
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return new BroadcastRouter().addRoute("update.theme", this);
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("update.theme")) {
            // On a broadcast the dialog exists, so the decor view is themed as well.
            refreshTheme(false);
        }
    }

    // on the first pass the decor view is not themed again, only applyTheme() runs
    private void refreshTheme(boolean z) {
        if (ThemeUtils.isThemeEnabled((FbActivity) getActivity())) {
            if (!z) {
                ThemeUtils.applyTheme((FbActivity) getActivity(), getDialog().getWindow().getDecorView());
            }
            applyTheme();
        }
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled((FbActivity) getActivity());
    }

    @Override
    public void applyTheme() {
    }
}
