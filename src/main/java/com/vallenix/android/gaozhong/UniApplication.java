/*
 * Sets up the application process and runs one-time work when an upgrade is detected. Startup
 * attaches the base context, registers custom JSON deserializers for several question and note
 * types, creates the cookie sync manager and then runs migrateVersion, which compares the version
 * code stored in preferences with the installed one. Unless the debug server is selected, onCreate
 * also sets up Bugly crash reporting, tagged with the device vendor and session user id.
 * initComponents creates shared singletons, configures the event logger and copies a stored user
 * into AppPreferences. The start timestamp lives in an atomic field that can be read once and then
 * reset.
 */
package com.vallenix.android.gaozhong;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.question.Evaluation;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.NoteAccessory;
import com.tencent.bugly.crashreport.CrashReport;

import app.loader.support.attach.BaseContextAttacher;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.AccessoryDeserializer;
import unnamed.AnswerDeserializer;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppSessionManager;
import unnamed.AppVersionPrefs;
import unnamed.CookieSync;
import unnamed.DbTables;
import unnamed.DeviceIdentity;
import unnamed.DeviceUtils;
import unnamed.EvaluationDeserializer;
import unnamed.FrogLogger;
import unnamed.ImageThemePlugin;
import unnamed.JsonUtil;
import unnamed.ListPromotionApi;
import unnamed.LockScreenLogic;
import unnamed.LogUtils;
import unnamed.MarkedQuestionItemDeserializer;
import unnamed.NoteAccessoryDeserializer;
import unnamed.SvgBitmapCache;
import unnamed.UserCache;
import unnamed.UserLogic;
import unnamed.UserPrefs;
import unnamed.VersionUtils2;
import unnamed.YuanTiKuNetworkHandler;

public class UniApplication extends FbApplication {
    /**
     * Set when the application object is built; takeStartTime resets it to 0, so a later reader
     * sees 0 and can tell the timestamp was already used.
     */
    private AtomicLong startTime = new AtomicLong(System.currentTimeMillis());

    public final long getStartTime() {
        return startTime.get();
    }

    /**
     * Atomic get-and-reset: if several callers race, only one gets the nonzero timestamp and the
     * rest get 0.
     */
    public final long takeStartTime() {
        return startTime.getAndSet(0L);
    }

    /**
     * Goes through the shared base-class instance and drops the returned value, so later
     * takeStartTime calls return 0.
     */
    public static void clearStartTime() {
        ((UniApplication) FbApplication.instance).takeStartTime();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super.attachBaseContext, so getBaseContext() is already set when the
        // attacher receives this application.
        BaseContextAttacher.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logTag(this);
        // Registered before migrateVersion and crash setup, so later JSON parsing of these
        // declared types uses the custom deserializers.
        JsonUtil.registerDeserializer(Answer.class, new AnswerDeserializer());
        JsonUtil.registerDeserializer(MarkedQuestionBaseItem.class, new MarkedQuestionItemDeserializer());
        JsonUtil.registerDeserializer(Accessory.class, new AccessoryDeserializer());
        JsonUtil.registerDeserializer(NoteAccessory.class, new NoteAccessoryDeserializer());
        JsonUtil.registerDeserializer(Evaluation.class, new EvaluationDeserializer());
        // Created before migrateVersion, which may call CookieSync.syncCookies for a logged-in
        // user.
        CookieSyncManager.createInstance(this);
        migrateVersion();
        // With the debug server selected, both WebView debugging and crash reporting are skipped.
        if (!AppConfig.getInstance().shouldUseDebugServer()) {
            boolean test = AppConfig.getInstance().isNotOnline();
            // WebView.setWebContentsDebuggingEnabled exists only from API 19, hence the version
            // guard; it is turned on only for non-online builds.
            if (test && !VersionUtils2.isApiBelow19()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Non-online builds report to the test app id, and the same flag is passed as Bugly's
            // debug argument below.
            final String buglyId = test ? AppConfig.getInstance().getConfig().getBuglyTestAppId()
                    : AppConfig.getInstance().getConfig().getBuglyAppId();
            CrashReport.UserStrategy ops = new CrashReport.UserStrategy(getApplicationContext());
            ops.setAppChannel(DeviceUtils.getVendor());
            CrashReport.initCrashReport(getApplicationContext(), buglyId, test, ops);
            CrashReport.setUserId(AppSessionManager.getSessionManager().getUserId());
        }
    }

    // 从旧版本升级时清理或迁移本地数据
    private synchronized void migrateVersion() {
        // lastVersion is -1 when no version was ever stored; every block below requires
        // lastVersion >= 0, so none of them runs in that case.
        int currentVersion = DeviceUtils.getVersionCode();
        int lastVersion = AppPreferences.getInstance().getInt(
                AppPreferences.getCommonPrefs(), "version", -1);
        // Example: stored 100 and installed 120 clears the values, stores 120 and drops both
        // databases; stored 120 and installed 120 does nothing. This method writes the key only
        // inside this branch.
        if (lastVersion >= 0 && lastVersion < currentVersion) {
            AppPreferences.getInstance().setGrayVersionInfo(null);
            AppVersionPrefs.setCommitExerciseCount(0);
            AppVersionPrefs.setCommitExercisePromotionCount(0);
            AppPreferences.getInstance().putInt2(AppPreferences.getCommonPrefs(), "version", currentVersion);
            // The databases are deleted on a background thread, and startup does not wait for the
            // deletion to finish.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    deleteDatabase("yuantiku");
                    deleteDatabase("yuantiku_db");
                    return null;
                }
            }.execute();
        }
        // lastVersion still holds the value read before the new one was stored, so an upgrade that
        // skips several releases runs every block whose threshold it passes, in this order.
        if(lastVersion >= 0 && lastVersion < 5080099) {
            if (UserLogic.getInstance().isLoggedIn()) {
                CookieSync.syncCookies();
            }
        }
        if(lastVersion >= 0 && lastVersion < 5100099) {
            MarkedQuestionLogic.clearCache();
            ListPromotionApi.clearCache();
        }
        // Logged-in users get their login type set to password.
        if(lastVersion >= 0 && lastVersion < 5120099) {
            if (UserLogic.getInstance().isLoggedIn()) {
                UserLogic.getInstance().setLoginType(ApeRegUtils.LoginType.PASSWORD);
            }
        }
    }

    public static UniApplication getInstance2() {
        return ((UniApplication) FbApplication.instance);
    }

    @Override
    protected final void addIntentFilters(IntentFilter intentFilter) {
        // Adds the action to the filter the base class builds; matching broadcasts arrive in
        // handleBroadcast.
        intentFilter.addAction("start.update.client");
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("start.update.client")) {
            // 开始升级客户端时，移除通知栏中的通知
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(1);
        }
    }

    @Override
    public final void initComponents() {
        // Calling these getters creates the singletons up front; FrogLogger.configure then reads
        // the product id, device id and online flag from them.
        AppConfig.getInstance();
        AppSessionManager.getSessionManager();
        YuanTiKuNetworkHandler.getInstance();
        AppPreferences.getInstance();
        FrogLogger frogLogger = FrogLogger.getInstance();
        frogLogger.configure(AppConfig.getInstance().getProductId(),
                DeviceIdentity.getInstance().getPrimaryId(),
                AppConfig.getInstance().isNotOnline());
        FrogLogger.getInstance().setTimeOffset(UserCache.getInstance().getTimeOffset());

        // The SVG table is initialised before SvgBitmapCache is first created.
        DbTables.getSvgTable().init();
        SvgBitmapCache.getInstance();
        ImageThemePlugin.getImagePlugin();
        // The user and account are read synchronously here, before clearAllPreferences is queued
        // on a background thread, so the copy into AppPreferences comes before the clear.
        User user = UserPrefs.getInstance().getUser();
        if (user != null) {
            AppPreferences.getInstance().setLoginUser(UserPrefs.getInstance().getUser());
            AppPreferences.getInstance().setUserAccount(UserPrefs.getInstance().getAccount());
            // The && chain stops at the first course whose switch is off. Example: gaokao on and
            // gaozhong off gives enabled == false.
            boolean enabled = UserPrefs.getInstance().isLockScreenSwitchOn("gaokao", user.getId())
                    && UserPrefs.getInstance().isLockScreenSwitchOn("gaozhong", user.getId())
                    && UserPrefs.getInstance().isLockScreenSwitchOn("chuzhong", user.getId())
                    && UserPrefs.getInstance().isLockScreenSwitchOn("zhongkao", user.getId());
            if (!enabled) {
                // Turn the lock screen off unless its switch is on for every course.
                LockScreenLogic.setSwitchOn(false);
            }
            UserPrefs.getInstance().restoreStorageSizes();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    UserPrefs.getInstance().clearAllPreferences();
                    return null;
                }
            }.execute();
        }
        // Checked after the stored user is copied; the logger gets the nullable user id.
        if(UserLogic.getInstance().isLoggedIn()) {
            FrogLogger.getInstance().setUserId(UserLogic.getInstance().getNullableUserId());
        }
    }
}
