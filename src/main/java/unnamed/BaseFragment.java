/*
 * Base page fragment that wraps the subclass content view in a RelativeLayout it creates, injects
 * views into that content and then themes it. A LifecycleHelper created in onCreate receives every
 * later lifecycle callback and also does the dialog show and dismiss work. Theming runs through
 * applyTheme, which calls onThemeChanged, both when the view is built and when an "update.theme"
 * broadcast arrives. Activity access goes through casts to FbActivity, so the host activity must
 * be one.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.theme.ThemePlugin;

public class BaseFragment extends LifecycleFragment {
    /**
     * All three names hold the same helper instance, set in onCreate and null before it.
     */
    protected LifecycleHelper lifecycle, pageContext, contextDelegate;
    /**
     * The fragment returns this layout as its view, not the subclass content view.
     */
    private ViewGroup rootLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.lifecycle = pageContext = contextDelegate = new LifecycleHelper(this);
        this.lifecycle.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycle.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Restoration from saved state is reported to the activity here, once the activity exists,
        // rather than in onCreate.
        if (bundle != null) {
            ((FbActivity) getActivity()).onFragmentCreated(this, bundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        getActivity();
        FbActivity.doNothing();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The activity must already be attached here, because the cast result becomes the layout's
        // context.
        this.rootLayout = new RelativeLayout((FbActivity) getActivity());
        // The default implementation returns null, so a subclass supplies the content view;
        // rootLayout is passed as the parent argument.
        View createContentView = createContentView(layoutInflater, this.rootLayout);
        // -1 is MATCH_PARENT, so the content fills the root layout in both directions.
        this.rootLayout.addView(createContentView, new RelativeLayout.LayoutParams(-1, -1));
        ViewInjector.injectViews(this, createContentView);
        // onViewCreated runs after view injection and before theming, so a subclass can set up
        // views that the theme pass will then style.
        onViewCreated();
        refreshTheme();
        return this.rootLayout;
    }

    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return null;
    }

    protected void onViewCreated() {
    }

    private void refreshTheme() {
        // Unlike the dialog base, no decor view is re-themed; only applyTheme runs, and only when
        // theming is enabled.
        if (ThemeUtils.isThemeEnabled(getActivity())) {
            applyTheme();
        }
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
    public void onPause() {
        super.onPause();
        this.lifecycle.onPause();
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return new BroadcastRouter().addRoute("update.theme", this);
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("update.theme")) {
            refreshTheme();
        }
    }

    @Override
    public final void showDialog(Class<? extends ILoadingDialog> cls) {
        // A class that is not a DialogFragment subclass is ignored without any error; the helper
        // receives null as its second argument.
        if (DialogFragment.class.isAssignableFrom(cls)) {
            this.lifecycle.showDialog(cls.asSubclass(DialogFragment.class), null);
        }
    }

    @Override
    public final void dismissDialog(Class<? extends ILoadingDialog> cls) {
        if (DialogFragment.class.isAssignableFrom(cls)) {
            this.lifecycle.dismissDialog(cls.asSubclass(DialogFragment.class));
        }
    }

    @Override
    public final boolean isActivityFinishing() {
        FbActivity fbActivity = (FbActivity) getActivity();
        // Reports true both when detached (no activity) and when the activity reports isFinishing().
        return fbActivity == null || fbActivity.isFinishing();
    }

    @Override
    public final RequestManager getUiHelper() {
        // Returns null while detached from an activity.
        if (((FbActivity) getActivity()) != null) {
            return ((FbActivity) getActivity()).getLoader();
        }
        return null;
    }

    @Override
    public final FbActivity getFbActivity() {
        return (FbActivity) getActivity();
    }

    @Override
    public void applyTheme() {
        onThemeChanged();
    }

    /**
     * The pages' theme hook, run each time the theme is applied.
     */
    public void onThemeChanged() {
    }

    public static ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getActivity());
    }
}
