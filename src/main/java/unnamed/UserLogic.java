/*
 * Gathers static helpers for the logged-in user. Account, token and login type live in
 * AppPreferences, while the user, its id and its user info come from SessionUserStore. When the id
 * getters find no user, they send the current activity home through ActivityNavigator unless it is
 * the login screen, then return 0 or throw NotLoginException. Phase helpers treat missing user
 * info as phase 0. getInstance only creates a stateless singleton; the static methods work without
 * it.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.activity.portal.LoginActivity;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

public class UserLogic extends UserScopedBase {
    private static UserLogic instance;

    private UserLogic() {
    }

    public static UserLogic getInstance() {
        if (instance == null) {
            synchronized (UserLogic.class) {
                if (instance == null) {
                    instance = new UserLogic();
                }
            }
        }
        return instance;
    }

    public static String getLoginAccount() {
        return AppPreferences.getInstance().getUserAccount();
    }

    public static String getLoginToken() {
        return AppPreferences.getInstance().getUserPassword();
    }

    public static void setLoginAccount(final String token) {
        // The value is stored through setUserPassword, the same slot that getLoginToken reads, not
        // the account slot.
        AppPreferences.getInstance().setUserPassword(token);
    }

    public static void clearLoginAccount() {
        // Clears the token slot by writing an empty string.
        AppPreferences.getInstance().setUserPassword("");
    }

    public static ApeRegUtils.LoginType getLoginType() {
        return AppPreferences.getInstance().getLoginType();
    }

    public static void setLoginType(final ApeRegUtils.LoginType type) {
        AppPreferences.getInstance().setLoginType(type);
    }

    public static void clearLoginType() {
        AppPreferences.getInstance().setLoginType(null);
    }

    public static User getUser() {
        return SessionUserStore.getInstance().getUser();
    }

    public static void setUser(User user) {
        SessionUserStore.getInstance().setUser(user);
    }

    public static void saveUser(String account, User user) {
        // Stores the account in preferences and the user in the session store, in that order.
        AppPreferences.getInstance().setUserAccount(account);
        SessionUserStore.getInstance().setUser(user);
    }

    public static int getUserIdOrZero() {
        Integer userId = SessionUserStore.getInstance().getUserId();
        // With no session user id, the redirect runs and 0 is returned, so callers must read 0 as
        // no user.
        if (userId == null) {
            redirectToLogin();
            userId = 0;
        }
        return userId;
    }

    public static int getUserIdOrThrow() throws NotLoginException {
        final Integer uid = SessionUserStore.getInstance().getUserId();
        // Same check as getUserIdOrZero, but it throws after the redirect instead of returning 0.
        if (uid == null) {
            redirectToLogin();
            throw new NotLoginException();
        } else {
            return uid;
        }
    }


    private static void redirectToLogin() {
        final FbActivity activity = AppSessionManager.getSessionManager().getActivity();
        // Only an existing activity that is not LoginActivity is redirected; the login screen is
        // left where it is.
        if (activity != null && !(activity instanceof LoginActivity)) {
            ActivityNavigator.goHomeOrWelcome(activity);
        }
    }

    @Deprecated
    public static Integer getNullableUserId() {
        return SessionUserStore.getInstance().getUserId();
    }

    public static boolean isLoggedIn() {
        return SessionUserStore.getInstance().getUserId() != null;
    }

    public static boolean isTrialUser() {
        final User u = SessionUserStore.getInstance().getUser();
        return u != null && u.isTrial();
    }

    public static boolean needsPhaseSetup() {
        // True for a guest, or when the session has no user info.
        return isGuest() || SessionUserStore.getInstance().getUserInfo() == null;
    }

    public static boolean needPhase() {
        return needsPhaseSetup();
    }

    public static boolean isGuest() {
        User u = SessionUserStore.getInstance().getUser();
        // A guest is a session user with id 0. With no user at all, this is false.
        return u != null && u.getId() == 0;
    }

    public static UserInfo getUserInfo() {
        return SessionUserStore.getInstance().getUserInfo();
    }

    public static void setUserInfo(UserInfo userInfo) {
        SessionUserStore.getInstance().setUserInfo(userInfo);
    }

    public static void reloadUserData() {
        SessionUserStore.getInstance().saveUserInfo();
    }

    public static int getPhaseId4() {
        // 0 stands for no user info.
        return SessionUserStore.getInstance().getUserInfo() == null ? 0 : SessionUserStore.getInstance().getUserInfo().getPhaseId();
    }

    public static int getCurrentPhaseId() {
        return getPhaseId4();
    }

    public static boolean isEarlyPhase() {
        int phase = getPhaseId4();
        // True only for phases 1 and 2. No user info gives phase 0, and so false.
        return phase == 1 || phase == 2;
    }

    public static boolean isGaozhong2() {
        // Assumes user info is present.
        return SessionUserStore.getInstance().getUserInfo().isGaozhong();
    }

    public static int getQuizId() {
        // Assumes user info, its current info and its quiz are all present.
        return SessionUserStore.getInstance().getUserInfo().getCurrentInfo().getQuiz().getId();
    }

    public static boolean isNewUser() {
        final User u = SessionUserStore.getInstance().getUser();
        // True when the user exists and UserCache.isInToday accepts its creation time.
        return u != null && UserCache.getInstance().isInToday(u.getCreatedTime());
    }

    public static String getAvatarCacheKey() {
        String key = null;
        int uid;
        try {
            // With no user, getUserIdOrThrow redirects and throws. The error is logged and null is
            // returned. User id 42 gives the key cached.avatar.clip.url_42.
            uid = getUserIdOrThrow();
            key = String.format("%s_%d", "cached.avatar.clip.url", uid);
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable("UserLogic", "", e);
        }
        return key;
    }

    public static String getAvatarCacheKeyFor(int uid) {
        // Builds the same key format without any login check.
        return String.format("%s_%d", "cached.avatar.clip.url", uid);
    }

    public static boolean needsPhaseInfo(int phaseId) {
        // Starts true, so missing user info or missing info for this phase means the info is
        // needed. With phase info present, it is needed when the school, a nonzero exam year or a
        // nonblank nickname is missing.
        boolean needsPhaseInfo = true;
        UserInfo userInfo = SessionUserStore.getInstance().getUserInfo();
        if (userInfo != null) {
            UserInfo.UserPhaseInfo p4Info = userInfo.getPhaseInfo(phaseId);
            if (p4Info != null) {
                needsPhaseInfo = !p4Info.hasSchool() || p4Info.getExamYear() == 0 ||
                        StringUtils.isBlank(userInfo.getNickname());
            }
        }
        return needsPhaseInfo;
    }
}
