/*
 * Presenter for the welcome flow that replaces three hooks: cold-start time is reported as
 * WelcomeStart only for WelcomeActivity, the home splash is never shown, and active use is logged
 * once for each pair of activity name and user.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.frog.PerformanceFrogData;
import com.vallenix.android.s.activity.portal.WelcomeActivity;

public final class WelcomePresenter<T extends BaseActivity> extends BaseActivityPresenter<T> {
    public WelcomePresenter(final T activity) {
        super(activity);
    }

    @Override
    protected final void reportColdStart(final FbActivity activity) {
        if (!(activity instanceof WelcomeActivity)) {
            // Outside WelcomeActivity the recorded start time is cleared, so no start-up duration
            // is reported for that screen.
            UniApplication.clearStartTime();
        }
        else {
            final long startTime = UniApplication.getInstance2().getStartTime();
            if (startTime > 0L) {
                final PerformanceFrogData data = new PerformanceFrogData("WelcomeStart", System.currentTimeMillis() - startTime, activity.getClass().getSimpleName());
                FrogLogger.getInstance().logFrogData(data);
            }
        }
    }

    @Override
    protected final void checkHomeSplash() {
    }

    @Override
    protected final void reportLogin(final int userId) {
        final String activityName = this.getActivity().getClass().getSimpleName();
        if (AppPreferences.getInstance().isPassiveUserActive(userId, activityName)) {
            FrogLogger.getInstance().logActive(activityName);
            AppPreferences.getInstance().markPassiveUserActive(userId, activityName);
        }
    }
}
