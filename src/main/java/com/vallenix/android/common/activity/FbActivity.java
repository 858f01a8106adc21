package com.vallenix.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.vallenix.android.common.network.http.ILoadingDialog;
import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.theme.ThemePlugin;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActivityTracker;
import unnamed.BroadcastHandler;
import unnamed.BroadcastRouteProvider;
import unnamed.BroadcastRouter;
import unnamed.HttpRequestContext;
import unnamed.KillActivityEvent;
import unnamed.LoadingDialogHost;
import unnamed.LogUtils;
import unnamed.MoveTaskToBack;
import unnamed.PresenterBase;
import unnamed.RequestManager;
import unnamed.ThemeSupport;
import unnamed.ThemeUtils;
import unnamed.Validatable2;
import unnamed.ViewInjector;

public abstract class FbActivity extends FragmentActivity implements BroadcastRouteProvider, BroadcastHandler, LoadingDialogHost, HttpRequestContext, ThemeSupport {

    private boolean paused = false;
    private boolean stopped = false;
    private boolean pendingThemeUpdate = false;

    public PresenterBase<?> delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        if (getWindowBackgroundRes() != 0) {
            getWindow().setBackgroundDrawableResource(getWindowBackgroundRes());
        }
        // Applies the theme once at creation; while the activity is paused this only marks an
        // update as pending.
        setSelectable(true);

        // The delegate is created after the content view, and every lifecycle method below calls
        // it, so createDelegate must not return null.
        delegate = createDelegate();
        delegate.onCreate(savedInstanceState);
    }

    /**
     * The content layout set in onCreate; 0 sets none.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int getWindowBackgroundRes() {
        return R.color.bg_window;
    }

    @Override
    protected void onStart() {
        super.onStart();

        stopped = false;
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance5().setActivity(this);

        paused = false;
        delegate.onResume();
        // A theme broadcast that arrived while paused is applied here, once the activity is
        // visible again.
        if (pendingThemeUpdate) {
            doApplyTheme(false);
            pendingThemeUpdate = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stopped = true;
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        delegate.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        delegate.onSaveInstanceState(outState);
    }

    private List<Validatable2> backHandlers;

    @Override
    public void onBackPressed() {
        // Handlers run newest first; each one is removed before it is asked, so it gets at most
        // one chance. The first valid handler takes the back press, and invalid ones are
        // discarded.
        if (backHandlers != null) {
            while (backHandlers.size() > 0) {
                Validatable2 handler = backHandlers.get(backHandlers.size() - 1);
                backHandlers.remove(handler);

                if (handler.isValid()) {
                    return;
                }
            }
        }

        // Activities marked with MoveTaskToBack go to the background instead of finishing
        if (delegate.activity.getClass().isAnnotationPresent(MoveTaskToBack.class)) {
            delegate.activity.moveTaskToBack(true);
        } else {
            // An exception from the default back handling is logged rather than allowed to crash
            // the activity.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "super.onBackPressed failed", e);
            }
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    public final boolean isStopped() {
        return stopped;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        // Views are injected right after inflation, so injected fields are usable once
        // setContentView returns; an injection failure is rethrown unchecked.
        try {
            ViewInjector.injectViews(this, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public BroadcastRouter getBroadcastTargets() {
        // These routes must match the actions checked in handleBroadcast.
        return new BroadcastRouter().
                addRoute("kill.activity", this).
                addRoute("update.theme", this);
    }

    protected RequestManager requestManager = new RequestManager();

    @Override
    public final boolean isLoading() {
        return delegate.loading;
    }

    @Override
    public final void showLoading(Class<? extends ILoadingDialog> clazz) {
        // Only loading dialogs that are DialogFragments are shown; any other class is silently
        // ignored.
        if (DialogFragment.class.isAssignableFrom(clazz)) {
            delegate.showDialog(clazz.asSubclass(DialogFragment.class), null);
        }
    }

    @Override
    public final void hideLoading(Class<? extends ILoadingDialog> clazz) {
        if (DialogFragment.class.isAssignableFrom(clazz)) {
            delegate.dismissDialog(clazz.asSubclass(DialogFragment.class));
        }
    }

    public final PresenterBase<?> getDelegate() {
        return delegate;
    }

    @Override
    public final RequestManager getLoader() {
        return requestManager;
    }

    public final void addBackHandler(Validatable2 handler) {
        // Created lazily, because most activities never register a back handler.
        if (backHandlers == null) {
            backHandlers = new LinkedList<Validatable2>();
        }
        backHandlers.add(handler);
    }

    public final void cancelHttpRequests() {
        String message = "cancelContextHttpRequests: " + getClass().getSimpleName();
        LogUtils.logTag(this);
        requestManager.cancelAll();
    }


    @Override
    public void handleBroadcast(Intent intent) {
        // The activity reported by ActivityTracker is never finished by this broadcast. The
        // "activity" extra is either "all" or a class's simple name, and it must be present or
        // name.equals throws.
        if (intent.getAction().equals("kill.activity") &&
                this != ActivityTracker.getInstance5().getActivity()) {
            KillActivityEvent controller = new KillActivityEvent(intent);
            final String name = controller.getIntent().getStringExtra("activity");
            if (name.equals("all") || name.equals(getClass().getSimpleName())) {
                String message = "finish : " + this.getClass().getSimpleName();
                LogUtils.logTag(this);
                finish();
            }
        } else if (intent.getAction().equals("update.theme")) {
            // Passing false means the whole decor view is re-themed as well.
            setSelectable(false);
        }
    }

    public static void doNothing() {
    }

    /**
     * Creates the delegate that receives this activity's lifecycle callbacks.
     */
    abstract protected PresenterBase<?> createDelegate();

    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    ////////////////////////////// Theme Support

    private void setSelectable(boolean isLoading) {
        if (isThemeEnabled()) {
            // A theme change is deferred while paused and replayed in onResume.
            if (paused) {
                pendingThemeUpdate = true;
            } else {
                doApplyTheme(isLoading);
            }
        }
    }

    /**
     * Is called by {@link com.vallenix.android.common.activity.FbActivity#setSelectable} or {@link com.vallenix.android.common.activity.FbActivity#onResume()}
     * when the activity's theme is enabled.
     */
    private void doApplyTheme(boolean isLoading) {
        applyTheme();
        if (getWindowBackgroundRes() != 0) {
            getWindow().setBackgroundDrawableResource(
                    ThemeUtils.getColorId(this, getWindowBackgroundRes()));
        }
        // During onCreate (true) the per-view pass is skipped; only a later update re-themes the
        // view tree.
        if (!isLoading) {
            ThemeUtils.applyTheme(getWindow().getDecorView());
        }
    }

    /**
     * Return the value to control the activity's theme function choice whether enabled or not.
     */
    abstract public boolean isThemeEnabled();

    /**
     * Is called when the theme is applied to this activity.
     */
    public void applyTheme() {
    }

    /**
     * Get the current {@link com.vallenix.android.common.theme.ThemePlugin}.
     */
    public static ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
