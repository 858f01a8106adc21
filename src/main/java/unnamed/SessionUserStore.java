/*
 * Holds the current user and user info in memory, loading each from AppPreferences on first access
 * and writing to AppPreferences on every set. The clear methods only drop the cached copy, so the
 * next get reloads what was last stored. saveUserInfo writes back a cached info object that was
 * changed in place.
 */
package unnamed;

import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

public class SessionUserStore extends BaseSession {
    private static SessionUserStore instance = null;

    private User user;
    private UserInfo userInfo;

    private SessionUserStore() {
    }

    public static SessionUserStore getInstance() {
        if (instance == null) {
            synchronized (SessionUserStore.class) {
                if (instance == null) {
                    instance = new SessionUserStore();
                }
            }
        }
        return instance;
    }

    public final User getUser() {
        if (user == null) {
            // Locking on the store means a user loaded by one thread is reused by the others
            // rather than loaded twice.
            synchronized (this) {
                if (user == null) {
                    user = AppPreferences.getInstance().getLoginUser();
                }
            }
        }
        return user;
    }

    public final Integer getUserId() {
        User user = getUser();
        // Null when no user is stored.
        return user != null ? user.getId() : null;
    }

    public final void setUser(User user) {
        this.user = user;
        AppPreferences.getInstance().setLoginUser(user);
    }

    public final void clearUser() {
        user = null;
    }


    public final UserInfo getUserInfo() {
        if (userInfo == null) {
            synchronized (this) {
                if (userInfo == null) {
                    userInfo = AppPreferences.getInstance().getLoginUserInfo();
                }
            }
        }
        return userInfo;
    }

    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        AppPreferences.getInstance().setLoginUserInfo(userInfo);
    }

    public final void saveUserInfo() {
        if (userInfo != null) {
            AppPreferences.getInstance().setLoginUserInfo(userInfo);
        }
    }
    public final void clearUserInfo() {
        userInfo = null;
    }
}
