package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.common.BaseApplication;
import com.vallenix.android.s.data.User;

/**
 * The SharedPreferences file "user" that older versions kept the login in; read once at start-up
 * to move what it holds into the pref tables, then cleared.
 */
public final class UserPrefs {
    private static UserPrefs instance;

    /**
     * Taken from the application context, so the singleton holds no activity.
     */
    private final SharedPreferences prefs =
            BaseApplication.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);

    private UserPrefs() {
    }

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public User getUser() {
        String json = prefs.getString("user", null);
        // A missing key gives null without any parsing.
        return json == null ? null : JsonUtil.fromJsonNoCheck(json, User.class);
    }

    public String getAccount() {
        return prefs.getString("user.account", null);
    }

    public boolean isLockScreenSwitchOn(String course, int userId) {
        // Keyed by course and user; on when never set.
        return prefs.getBoolean(course + ".lockscreen.switch." + userId, true);
    }

    /** Moves the recorded sizes of the formula renderer's files into AppPreferences. */
    public void restoreStorageSizes() {
        // Only recorded sizes are moved, so missing ones leave AppPreferences as it is.
        if (prefs.contains("apetex.dir.size")) {
            AppPreferences.setApetexDirSize(prefs.getLong("apetex.dir.size", 0L));
        }
        if (prefs.contains("apetex.local.size")) {
            AppPreferences.setApetexLocalSize(prefs.getLong("apetex.local.size", 0L));
        }
    }

    public void clearAllPreferences() {
        // commit writes synchronously, so the file is empty when this returns.
        prefs.edit().clear().commit();
    }
}
