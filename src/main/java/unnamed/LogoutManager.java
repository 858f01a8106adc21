/*
 * Ends the user's session and wipes login state. clearData stops the session, clears stored login
 * data, the session user and user caches, reloads the theme and removes cookies. The logout paths
 * then navigate to the home or welcome screen. logoutWithActivity first syncs all tables and
 * registers push before doing the same.
 */
package unnamed;

import android.webkit.CookieManager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;

public class LogoutManager extends UserScopedBase {
    private static LogoutManager instance;

    private LogoutManager() {
        super();
    }

    public static LogoutManager getInstance() {
        if (instance == null) {
            synchronized (LogoutManager.class) {
                if (instance == null) {
                    instance = new LogoutManager();
                }
            }
        }
        return instance;
    }

    public static void logout(final FbActivity fbActivity) {
        clearData(true);
        ActivityNavigator.goHomeOrWelcome(fbActivity);
    }

    public static void logoutWithActivity(final FbActivity fbActivity) {
        // Table sync runs before logout reaches clearData, while login data is still present.
        DbTables.syncAllTables();
        AppSessionManager.registerMiPush();
        logout(fbActivity);
    }

    public static void clearAllData() {
        clearData(true);
    }

    /**
     * b only controls clearing the app's CookieStore; WebView cookies in CookieManager are removed
     * in every case, after the session is stopped and user data cleared.
     */
    public static void clearData(final boolean b) {
        AppSessionManager.getSessionManager().onStartup();
        AppSessionManager.getSessionManager().stopSession();
        AppPreferences.getInstance().clearLoginData();
        SessionUserStore.getInstance().clearUser();
        SessionUserStore.getInstance().clearUserInfo();
        UserCache.getInstance().clearCaches();
        ThemePlugin.getInstance().reloadTheme();
        if (b) {
            CookieStore.getInstance().removeAll();
        }
        CookieManager.getInstance().removeAllCookie();
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }
}
