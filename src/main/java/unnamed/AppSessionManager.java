/*
 * Central session singleton, held in the sInstance field it shares with BaseSessionManager. It
 * ties the logger user id, the crash reporter user id and the UniService background service to
 * login state. It also checks for client updates and posts an update notification, turns HTTP
 * errors into toasts or logouts, and records crashes. Toasts go through showMainThreadToast, which
 * drops calls made off the main thread or while the current activity is inactive, and allows one
 * per 2000 ms window. startSession and stopSession mirror each other, starting and stopping the
 * same service.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.CrashFrogData;
import com.vallenix.android.common.data.PhoneInfo;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.s.activity.portal.HomeActivity;
import com.vallenix.android.s.activity.portal.LoginActivity;
import com.vallenix.android.s.activity.portal.LoginRegisterActivity;
import com.vallenix.android.s.activity.portal.WelcomeActivity;
import com.vallenix.android.s.remote.UniService;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.net.URL;
import java.util.Calendar;

public final class AppSessionManager extends BaseSessionManager {

    /**
     * Epoch-millisecond timestamps for three separate 2000 ms gates: isThrottlePassed, the
     * authentication-failure toast in onHttpError, and showMainThreadToast.
     */
    private long lastThrottleTime = 0L;
    private long lastAuthFailureTime = 0L;
    private long lastToastTime = 0L;

    private AppSessionManager() {
        super();
    }

    /**
     * Lazily creates the instance under a lock on MainHandler.class, the same lock
     * BaseSessionManager.getBaseInstance uses for the shared sInstance field. The result is cast,
     * so sInstance must hold an AppSessionManager.
     */
    public static AppSessionManager getSessionManager() {
        if (sInstance == null) {
            synchronized (MainHandler.class) {
                if (sInstance == null) {
                    sInstance = new AppSessionManager();
                }
            }
        }
        return (AppSessionManager) sInstance;
    }

    public static AppSessionManager getInstance() {
        return getSessionManager();
    }

    public final FbActivity getCurrentActivity() {
        return getActivity();
    }

    /**
     * Tags logging with the current user id and trial flag. The crash reporter user id is set only
     * when the debug server is not in use. UniService is started through the application context
     * rather than an activity.
     */
    public static void startSession() {
        FrogLogger.getInstance().setUserId(UserLogic.getInstance().getNullableUserId());
        FrogLogger.getInstance().setTrialUser(UserLogic.getInstance().isTrialUser());
        if (!AppConfig.getInstance().shouldUseDebugServer()) {
            CrashReport.setUserId(getUserId());
        }
        Context context = UniApplication.getInstance2().getApplicationContext();
        context.startService(new Intent(context, UniService.class));
    }

    /**
     * Returns the logged-in user's id as text, or the literal "unlogin" otherwise; stopSession
     * resets the crash reporter to the same literal.
     */
    public static String getUserId() {
        return UserLogic.getInstance().isLoggedIn() ? UserLogic.getInstance().getNullableUserId().toString() : "unlogin";
    }

    /**
     * Ends and flushes the logger session, then clears the crash reporter user id (outside
     * debug-server mode) and stops the service that startSession started.
     */
    public static void stopSession() {
        FrogLogger.getInstance().endSession();
        FrogLogger.getInstance().flush();
        if (!AppConfig.getInstance().shouldUseDebugServer()) {
            CrashReport.setUserId("unlogin");
        }
        Context context = UniApplication.getInstance2().getApplicationContext();
        context.stopService(new Intent(context, UniService.class));
    }

    /**
     * Debug-server mode registers with the test app id and key, and all other cases with the
     * production pair. Both branches test the same flag, so id and key always come from the same
     * pair.
     */
    public static void registerMiPush() {
        Context context = UniApplication.getInstance2().getApplicationContext();
        String appId;
        if (AppConfig.getInstance().shouldUseDebugServer()) {
            appId = AppConfig.getInstance().getConfig().getMiServiceTestAppId();
        } else {
            appId = AppConfig.getInstance().getConfig().getMiServiceAppId();
        }
        String appKey;
        if (AppConfig.getInstance().shouldUseDebugServer()) {
            appKey = AppConfig.getInstance().getConfig().getMiServiceTestAppKey();
        } else {
            appKey = AppConfig.getInstance().getConfig().getMiServiceAppKey();
        }
        MiPushClient.registerPush(context, appId, appKey);
    }

    public static void onStartup() {}

    /**
     * Does nothing when no version info is cached. Otherwise it opens the cached URL from the
     * current activity and broadcasts StartUpdateClientEvent.
     */
    public final void showNewVersionDialog() {
        VersionInfo versionInfo = AppPreferences.getInstance().getVersionInfo();
        if (versionInfo != null) {
            IntentLaunchers.openUrl((Context) getActivity(), versionInfo.getUrl());
            LocalBroadcastManager.getInstance(UniApplication.getInstance2())
                    .sendBroadcast(new StartUpdateClientEvent().getIntent());
        }
    }

    /**
     * Same effect as showNewVersionDialog, but with a caller-supplied URL and no cache lookup.
     */
    public final void showMessage(String url) {
        IntentLaunchers.openUrl((Context) getActivity(), url);
        LocalBroadcastManager.getInstance(UniApplication.getInstance2())
                .sendBroadcast(new StartUpdateClientEvent().getIntent());
    }

    /**
     * Unless forced, checks run only when the hour of day is 9 through 22 (h > 8 && h < 23).
     * Within that window a request is made when forced, when the last check time and now differ
     * beyond 86400000 ms (one day), or when no version info is cached. For example, at 14:00 with
     * the last check 30 hours ago, the API is called. No loading controller is passed, and success
     * hands off to notifyNewVersion.
     */
    public final void checkVersionUpdate(boolean force) {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (force || (h > 8 && h < 23)) {
            long now = System.currentTimeMillis();
            long last = AppPreferences.getInstance().getLastCheckClientVersionTime();
            boolean shouldCheck = force
                    || TimeUtils.isChangedBeyond(last, now, 86400000L)
                    || AppPreferences.getInstance().getVersionInfo() == null;
            if (shouldCheck) {
                new GetVersionInfoApi() {
                    @Override
                    protected final void onSuccess(Object o) {
                        AppSessionManager.this.notifyNewVersion();
                    }
                }.call((LoadingController) null);
            }
        }
    }

    /**
     * Reads the cached version info, which must be non-null here. A new version first triggers the
     * "sync.new.version" broadcast. An unsupported version then only broadcasts ForceUpdateEvent
     * and returns, and a supported version with nothing new returns. A supported newer version
     * broadcasts UpdateVersionInfoEvent and may then post a system notification.
     */
    public static void notifyNewVersion() {
        VersionInfo versionInfo = AppPreferences.getInstance().getVersionInfo();
        if (versionInfo.hasNewVersion()) {
            ResourceSyncManager.getInstance().broadcastUpdate("sync.new.version");
        }
        if (!versionInfo.isSupported()) {
            Intent intent = new ForceUpdateEvent().getIntent();
            LocalBroadcastManager.getInstance(UniApplication.getInstance2()).sendBroadcast(intent);
            return;
        }
        if (!versionInfo.hasNewVersion()) {
            return;
        }
        UpdateVersionInfoEvent event = new UpdateVersionInfoEvent();
        LocalBroadcastManager.getInstance(UniApplication.getInstance2())
                .sendBroadcast(event.getIntent());
        // The notification is limited to one per AppVersionPrefs.getUpdateInterval since it was
        // last shown. That time is saved only after the notification has been posted, so skipped
        // runs do not move it.
        long now = System.currentTimeMillis();
        if (!TimeUtils.isChangedBeyond(AppPreferences.getInstance().getLastShowUpdateNotificationTime(), now,
                AppVersionPrefs.getUpdateInterval())) {
            return;
        }
        VersionInfo versionInfo2 = AppPreferences.getInstance().getVersionInfo();
        if (versionInfo2 == null) {
            return;
        }
        // Tapping the notification opens the version URL with ACTION_VIEW. Its text resource is
        // chosen by whether this version is still supported.
        Intent[] intents = new Intent[1];
        intents[0] = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo2.getUrl()));
        String titleStr = UniApplication.getInstance2()
                .getString(NotificationConfig.getInstance().getNewVersionTextRes(
                        versionInfo2.isSupported()));
        Context context = UniApplication.getInstance2();
        Intent[] intents2 = intents;
        NotificationConfig.getInstance().getNotificationIconRes();
        String title = NotificationConfig.getInstance().getDefaultNotificationTitle();
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification_icon, title, System.currentTimeMillis());
        PendingIntent contentIntent;
        // PendingIntent.getActivities needs API 11, so older systems use the last intent of the
        // array alone. With this one-element array, both branches open the same intent.
        if (VersionUtils2.isApiBelow11()) {
            contentIntent = PendingIntent.getActivity(context, 0,
                    intents2[intents2.length - 1], PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivities(context, 0, intents2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notification.setLatestEventInfo(context, title, titleStr, contentIntent);
        // Auto-cancel removes the notification once tapped. The fixed id passed to notify means a
        // later update notification replaces this one instead of stacking.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        manager.notify(1, notification);
        AppPreferences.getInstance().setLastShowUpdateNotificationTime(now);
    }

    /**
     * After the base handling, every activity change stores false for the media-play warning flag.
     */
    @Override
    public final void onActivityChanged() {
        super.onActivityChanged();
        AppPreferences.getInstance().setMediaPlayWarningShown(false);
    }

    /**
     * Only the path component of the URL is passed to the signer, so host and query string never
     * affect the result. Any failure, such as a malformed URL or an exception from the signer,
     * yields null instead of throwing.
     */
    public static String resolveUrlPath(String urlString, boolean tokenFirst) {
        try {
            URL url = new URL(urlString);
            String urlPath = url.getPath();
            return RequestSigner.getInstance().sign(urlPath, tokenFirst);
        } catch (Exception e) {
            return null;
        }
    }

    public final void showNetworkUnavailable() {
        showStringRes(R.string.network_not_available);
    }

    public final void showNetworkFailed() {
        showStringRes(R.string.network_failed);
    }

    /**
     * Only status 519 is handled. The response body is read as JSON and its non-blank "message" is
     * shown. The server_maintain string is used instead when the field is absent or blank, or when
     * reading fails; in that last case the origin tag is logged. Returns true after showing the
     * toast for 519; any other status returns false with no side effect.
     */
    public static boolean handleMaintenance(String origin, HttpStatusException e) {
        boolean maintenance = false;
        if (e.getStatusCode() == 519) {
            String errorMessage;
            try {
                JsonObject maintenanceResp = HttpUtils.readJson(e.getResponse());
                if (!maintenanceResp.has("message")) {
                    errorMessage = UniApplication.getInstance2().getString(R.string.server_maintain);
                } else {
                    String message = maintenanceResp.get("message").getAsString();
                    errorMessage = StringUtils.isNotBlank(message) ? message : UniApplication.getInstance2().getString(R.string.server_maintain);
                }
            } catch (Throwable ex) {
                LogUtils.logTag(origin);
                errorMessage = UniApplication.getInstance2().getString(R.string.server_maintain);
            }
            ToastUtils.showToast(errorMessage);
            maintenance = true;
        }
        return maintenance;
    }

    /**
     * 401 and 403 show an authentication toast, but not while LoginActivity is current, and log
     * out in every case. 406 logs out on a background AsyncTask. Requests implementing Cacheable
     * get no message for other statuses. Otherwise 5xx shows server_failed, and any other status
     * shows network_failed. When AppConfig.isNotOnline() is true, those other statuses show a
     * message with the code instead, e.g. 404 formatted into network_error_with_status_code.
     */
    public final void onHttpError(ApiRequest2 apiRequest, HttpStatusException e) {
        int statusCode = e.getStatusCode();
        if (statusCode == 401 || statusCode == 403) {
            if (!(activity instanceof LoginActivity)) {
                long now = System.currentTimeMillis();
                // lastAuthFailureTime moves only when the toast is shown, so a burst of 401s
                // within the window yields a single toast.
                if (TimeUtils.isChangedBeyond(lastAuthFailureTime, now, 2000)) {
                    lastAuthFailureTime = now;
                    LogUtils.logError(this, "authentication failed: " + statusCode);
                    showStringRes(R.string.authentication_failed);
                }
            }
            LogoutManager.getInstance().logout(activity);
        } else if (statusCode == 406) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected final Void doInBackground(Void[] params) {
                    LogoutManager.getInstance().logoutWithActivity(AppSessionManager.this.activity);
                    return null;
                }
            }.execute(new Void[0]);
        } else if (!(apiRequest instanceof Cacheable)) {
            if (statusCode < 500 || statusCode >= 600) {
                if (AppConfig.getInstance().isNotOnline()) {
                    showMainThreadToast(String.format(
                            UniApplication.getInstance2().getString(R.string.network_error_with_status_code),
                            Integer.valueOf(statusCode)));
                } else {
                    showStringRes(R.string.network_failed);
                }
            } else {
                showStringRes(R.string.server_failed);
            }
        }
    }

    /**
     * Unlike the other two gates, lastThrottleTime is refreshed on failure too, so the window
     * restarts on every call. Calls spaced closer than 2000 ms keep returning false, and only a
     * pause beyond the window lets one pass.
     */
    public final boolean isThrottlePassed() {
        boolean pass = false;
        long now = System.currentTimeMillis();
        if (TimeUtils.isChangedBeyond(lastThrottleTime, now, 2000)) {
            lastThrottleTime = now;
            pass = true;
        } else {
            lastThrottleTime = now;
            pass = false;
        }
        return pass;
    }

    private void showStringRes(int resId) {
        showMainThreadToast(UniApplication.getInstance2().getString(resId));
    }

    /**
     * Calls from background threads are dropped, not posted to the main thread. lastToastTime
     * advances only when a toast is actually shown.
     */
    private void showMainThreadToast(String text) {
        if (isCurrentActivityActive()) {
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                return;
            }
            long now = System.currentTimeMillis();
            if (TimeUtils.isChangedBeyond(lastToastTime, now, 2000)) {
                ToastUtils.showToast(text, false);
                lastToastTime = now;
            }
        }
    }

    @Override
    public final void onActivityStopped() {}

    /**
     * When AppConfig.isNotOnline() is true, writes crash.txt in the device store directory with a
     * timestamp, the phone info JSON, the exception class name and the stack trace. Write errors
     * are ignored, so the stack trace still reaches FrogLogger afterwards.
     */
    @Override
    public final void onError(Throwable e) {
        if (AppConfig.getInstance().isNotOnline()) {
            try {
                File file = new File(DeviceUtils.getStoreDir(), "crash.txt");
                StringBuilder sb = new StringBuilder();
                sb.append(DateUtils.formatTimestamp(System.currentTimeMillis())).append("\n");
                sb.append(PhoneInfo.build().writeJson()).append("\n");
                sb.append("exception_type: " + e.getClass().getCanonicalName()).append("\n")
                        .append("\n");
                sb.append(ThrowableUtils.getStackTraceString(e)).append("\n");
                FileUtils.writeText(file, sb.toString());
            } catch (Exception e2) {
            }
        }
        FrogLogger.getInstance()
                .logCrash(new CrashFrogData(ThrowableUtils.getStackTraceString(e)));
    }

    @Override
    public final Class<? extends FbActivity> getActivityClass() {
        return WelcomeActivity.class;
    }

    /**
     * True when there is no current activity or it is an instance, subclasses included, of the
     * welcome, login-register, login or home activity; any other activity gives false.
     */
    @Override
    public final boolean isEnabled() {
        FbActivity fbActivity = getActivity();
        if (fbActivity == null || WelcomeActivity.class.isInstance(fbActivity)
                || LoginRegisterActivity.class.isInstance(fbActivity)
                || LoginActivity.class.isInstance(fbActivity)
                || HomeActivity.class.isInstance(fbActivity)) {
            return true;
        }
        return false;
    }
}
