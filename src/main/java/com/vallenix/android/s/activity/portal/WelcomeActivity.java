/*
 * Serves as the entry screen: it starts the plugin layer, handles a request to exit the app and
 * routes the user onward. onCreate reports a vendor change through StatApi. It stores a valid
 * source key and, for a logged-out user, the launch URI in UserCache. When the activity is not the
 * task root, it finishes and routes the URI on a posted runnable. onResume then picks the next
 * screen by login state, unless exitRequested, set by handleExitIntent from onCreate or
 * onNewIntent, stops it.
 */
package com.vallenix.android.s.activity.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;

import app.plugin.PluginStarter;

import app.bridge.PluginBridge;

import unnamed.ActivityNavigator;
import unnamed.AppPreferences;
import unnamed.BaseActivityPresenter;
import unnamed.ConfigBase;
import unnamed.DeviceUtils;
import unnamed.LogUtils;
import unnamed.LoginFlow;
import unnamed.PresenterBase;
import unnamed.LoadingController;
import unnamed.StatApi;
import unnamed.StringUtils;
import unnamed.UrlRouter;
import unnamed.UserCache;
import unnamed.UserLogic;
import unnamed.WelcomePresenter;

public class WelcomeActivity extends BaseActivity {

    /**
     * Set from the exit extra on each create or new intent and read in onResume.
     */
    private boolean exitRequested;

    @Override
    protected final BaseActivityPresenter<WelcomeActivity> createPresenter() {
        return new WelcomePresenter<WelcomeActivity>(this);
    }

    @Override
    protected final PresenterBase createDelegate() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PluginStarter.start(this);
        PluginBridge.pause();

        // On an exit intent, nothing else in onCreate runs apart from the final
        // PluginBridge.pause.
        if (handleExitIntent(getIntent())) {
            LogUtils.logError(this, "exit onCreate");
        } else {
            final String vender = DeviceUtils.getVendor();
            final String lastVendor = AppPreferences.getInstance().getActiveVendor();
            // A stat event is sent whenever the stored vendor is missing or differs; its flag is
            // true only when none was stored. The current vendor is then saved, so the same vendor
            // does not trigger the event again.
            if (lastVendor == null || !lastVendor.equals(vender)) {
                new StatApi("active", lastVendor == null).call((LoadingController) null);
                AppPreferences.getInstance().setActiveVendor(vender);
            }

            if (getIntent() != null) {
                // Both the "keyfrom" and "keyFrom" spellings are accepted; the second is read only
                // when the first is not a valid source.
                String key = getIntent().getStringExtra("keyfrom");
                if (!UserCache.getInstance().isValidSource(key)) {
                    key = getIntent().getStringExtra("keyFrom");
                }
                if (UserCache.getInstance().isValidSource(key)) {
                    UserCache.getInstance().setKeyword(key);
                }

                // Only logged-out launches store the URI, paired with 1, in UserCache.
                if (!UserLogic.getInstance().isLoggedIn() && getIntent().getData() != null) {
                    UserCache.getInstance().setUriPair(new Pair<Uri, Integer>(getIntent().getData(), Integer.valueOf(1)));
                }
            }

            final Uri uri = getIntent() == null ? null : getIntent().getData();
            // When not the task root, the activity finishes at once. The posted runnable opens the
            // URI when the user is logged in and UrlRouter handles it; otherwise it opens home.
            if (!isTaskRoot()) {
                finish();
                if (uri != null) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!UserLogic.getInstance().isLoggedIn() || !UrlRouter.handleUri(uri)) {
                                UrlRouter.openHome(true);
                            }
                        }
                    });
                }
            } else {
                String.format("%dx%d", ConfigBase.width, ConfigBase.height);
                LogUtils.logTag("Display");
            }
        }

        PluginBridge.pause();
    }

    @Override
    protected final void logActivityEnter() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handleExitIntent(intent)) {
            LogUtils.logError(this, "exit onNewIntent");
        }
    }

    /**
     * Finishes the activity and returns true when the exit extra is set; the flag is also kept for
     * onResume.
     */
    private boolean handleExitIntent(Intent intent) {
        exitRequested = intent.getBooleanExtra("com.vallenix.android.common.exit.application", false);
        if (exitRequested) {
            finish();
        }
        return exitRequested;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an exit request, no screen is started.
        if (exitRequested) {
        } else if (UserLogic.getInstance().isLoggedIn()) {
            // Logged-in users go through the login flow, users with a remembered account go to
            // LoginActivity, and everyone else goes to LoginRegisterActivity.
            LoginFlow.startLoginFlow(this, false, true, null);
        } else if (StringUtils.isNotBlank(UserLogic.getInstance().getLoginAccount())) {
            ActivityNavigator.startWithTransition(this, new Intent(this, LoginActivity.class));
        } else {
            ActivityNavigator.startWithTransition(this, new Intent(this, LoginRegisterActivity.class));
        }
    }
}
