/*
 * Fragment base used either as a page, through createView, or as a dialog, through createDialog.
 * In both paths annotated fields are injected by ViewInjector, from the created view or from the
 * dialog; for a view, bindViews and then refreshTheme follow. Each lifecycle callback is forwarded
 * after super to the one LifecycleHelper made in onCreate, so those callbacks need onCreate to
 * have run first. A theme broadcast reapplies the theme when theming is enabled for the activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;

/**
 * Fragment base that works as a page (createView) or, when shown as a dialog, through
 * createDialog; annotated views are injected from the created view or dialog, and lifecycle
 * callbacks go to a LifecycleHelper.
 */
public abstract class BaseDialogFragment extends DialogFragment implements ViewHolder, DialogHost, Themable {
    /**
     * Both names point at the same helper, set in onCreate; before that they are null.
     */
    protected LifecycleHelper lifecycle, pageContext;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A saved bundle means restoration: the host activity wires the re-created fragment.
        if (bundle != null) {
            ((FbActivity) getActivity()).onFragmentCreated(this, bundle);
        }
        lifecycle = pageContext = new LifecycleHelper(this);
        lifecycle.onCreate(bundle);
        // Subclasses override isCancelable2 to make the dialog non-cancelable; the default keeps
        // it cancelable.
        setCancelable(isCancelable2());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = createView(inflater);
        // A null view, which createView gives by default, means dialog-only use: no injection or
        // theming here.
        if (view != null) {
            ViewInjector.injectViews(this, view);
            bindViews();
            refreshTheme();
        }
        return view;
    }

    protected View createView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Runs once the views of createView are injected.
     */
    protected void bindViews() {
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // createDialog defaults to DialogFragment's own dialog; injection then runs on whatever it
        // returns.
        Dialog dialog = createDialog(bundle);
        onDialogCreated(dialog);
        return dialog;
    }

    protected Dialog createDialog(Bundle bundle) {
        return super.onCreateDialog(bundle);
    }

    protected void onDialogCreated(Dialog dialog) {
        ViewInjector.injectViews(this, dialog);
    }

    protected boolean isCancelable2() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }

    public final FbActivity getFbActivity() {
        return (FbActivity) getActivity();
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        // Only the update.theme action is routed back to this fragment's onReceive.
        return new BroadcastRouter().addRoute("update.theme", this);
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("update.theme")) {
            refreshTheme();
        }
    }

    public void refreshTheme() {
        // With theming disabled for the activity the views stay as they are; applyTheme does
        // nothing unless overridden.
        if (isThemeEnabled()) {
            applyTheme();
        }
    }

    @Override
    public boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getActivity());
    }

    @Override
    public void applyTheme() {
    }
}
