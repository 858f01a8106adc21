/*
 * Lifecycle presenter for BaseActivity screens. Resuming may show the home splash and pushes the
 * activity onto ActivityStack, and pausing prunes that stack. Outside WelcomeActivity, starting
 * reports login and active use and triggers the offline-download worker, and stopping posts frog
 * logs. onSaveInstanceState writes first_create, but onCreate sets both flags only from whether a
 * saved bundle arrived.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.frog.PerformanceFrogData;
import com.vallenix.android.s.activity.portal.HomeActivity;
import com.vallenix.android.s.activity.portal.WelcomeActivity;
import com.vallenix.android.s.data.User;

public class BaseActivityPresenter<T extends BaseActivity> extends PresenterBase<T> {
    public boolean firstCreate = true;
    private boolean splashShown = false;
    /**
     * The shared ActivityStack that onResume pushes to and onPause prunes.
     */
    protected ActivityStack pageStats = ActivityStack.getInstance();

    public BaseActivityPresenter(final T activity) {
        super(activity);
    }

    @Override
    public final void onResume() {
        this.checkHomeSplash();
        super.onResume();
        this.pageStats.push(this.getHostActivity());
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.pageStats.prune();
    }

    @Override
    public final void onStart() {
        super.onStart();
        final BaseActivity activity = this.getHostActivity();
        if (!(activity instanceof WelcomeActivity)) {
            final User user = UserLogic.getInstance().getUser();
            this.reportLogin((user == null) ? 0 : user.getId());
            OfflineDownloadManager.ensureWorker().trigger();
        }
        // Cold start is reported for every activity, including WelcomeActivity, which subclasses
        // may handle differently.
        this.reportColdStart(activity);
    }

    /**
     * Only a positive start time is reported, as elapsed milliseconds: start 1000 and now 3500
     * give 2500, tagged with the activity's simple class name.
     */
    protected void reportColdStart(final FbActivity activity) {
        final long startTime = UniApplication.getInstance2().takeStartTime();
        if (startTime > 0L) {
            final PerformanceFrogData data = new PerformanceFrogData("ColdStart", System.currentTimeMillis() - startTime, activity.getClass().getSimpleName());
            FrogLogger.getInstance().logFrogData(data);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!(this.getHostActivity() instanceof WelcomeActivity)) {
            FrogLogger.getInstance().postIfNeeded(false);
        }
    }

    public final T getActivity() {
        return (T)super.getHostActivity();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("first_create", this.firstCreate);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        // A recreated activity gets firstCreate false and splashShown true, so checkHomeSplash
        // does not show the splash again unless a new day's bitmap resets the flag.
        if (savedInstanceSate != null) {
            this.firstCreate = false;
            this.splashShown = !this.firstCreate;
        }
    }

    /**
     * Acts only on HomeActivity when no phase setup is pending. A bitmap due for a new day clears
     * splashShown so it is shown even after recreation. Otherwise a splash is shown once per
     * presenter, with a null bitmap when today's was already shown. Example: lastTs is yesterday
     * and a bitmap exists, so it is shown and today's start is saved; a new presenter later that
     * day shows the view with null.
     */
    protected void checkHomeSplash() {
        if (this.getHostActivity() instanceof HomeActivity) {
            if (!UserLogic.getInstance().needsPhaseSetup()) {
                final long lastTs = AppPreferences.getInstance().getLastSplashTime();
                final long todayTs = UserCache.getInstance().getTodayStart();
                if (lastTs != todayTs) {
                    final Bitmap bitmap = SplashHelper.getSplashBitmap();
                    if (bitmap != null) {
                        this.splashShown = false;
                    }
                }
                if (this.splashShown) {
                    return;
                }
                final BaseActivity activity = this.getHostActivity();
                final SplashView splashView = new SplashView(activity);
                Bitmap bitmap2 = SplashHelper.getSplashBitmap();
                if (lastTs == todayTs) {
                    bitmap2 = null;
                }
                splashView.show(activity, bitmap2);
                this.splashShown = true;
                if (bitmap2 != null) {
                    AppPreferences.getInstance().setLastSplashTime(todayTs);
                }
            }
        }
    }

    /**
     * User id 0 stands for no user and is skipped. The ping needs both the throttle check and a
     * network connection. Active use is logged only while the stored time differs from the current
     * one.
     */
    protected void reportLogin(final int userId) {
        if (userId != 0) {
            if (AppSessionManager.getSessionManager().isThrottlePassed() && DeviceUtils.isNetworkConnected()) {
                new PingApi().parseResponse(null);
            }
            if (AppPreferences.getInstance().isActiveNotReportedToday(userId)) {
                FrogLogger.getInstance().logActive(this.getHostActivity().getClass().getSimpleName());
                AppPreferences.getInstance().markUserActive(userId);
            }
        }
    }
}
