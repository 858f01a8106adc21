package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;
import com.vallenix.android.s.data.UserInfo;

public class LoginFlow {

    /**
     * Starts the flow with no bind, no profile check and no login type, so no analytics event is
     * logged.
     */
    public static void requireLogin(FbActivity activity) {
        startLoginFlow(activity, false, false, null);
    }

    public static void startLoginFlow(FbActivity fbActivity, boolean fromBind,
            boolean checkProfileFirst, LoginType loginType) {
        // A user who is not logged in gets the login dialogs dismissed at once; a logged-in user
        // runs the profile check on a background task first.
        if (!UserLogic.getInstance().isLoggedIn()) {
            showLoginScreens(fbActivity);
        } else {
            new LoginTask(checkProfileFirst, fbActivity, fromBind, loginType).execute();
        }
    }

    /**
     * Both login dialogs are dismissed, LoginProgressDialog first and SharedLoginDialog second.
     */
    static void showLoginScreens(FbActivity fbActivity) {
        fbActivity.getDelegate().dismissLoading(LoginProgressDialog.class);
        fbActivity.getDelegate().dismissLoading(SharedLoginDialog.class);
    }

    /**
     * Returns true only when the user info editor was opened. Runs a synchronous network call, so
     * it must not be called on the main thread.
     */
    public static boolean routeAfterLogin(FbActivity activity, boolean fromBind) throws HttpStatusException {
        if (UserLogic.getInstance().getUserInfo() == null) {
            try {
                UserInfo response = (UserInfo) new UserInfoApi().syncCall(null, false);
                UserLogic.getInstance().setUserInfo(response);
            } catch (HttpStatusException e) {
                // a missing profile (404) is handled below by opening the editor
                if (e.getStatusCode() != 404) {
                    throw e;
                }
            }
        }

        boolean opened = false;
        UserInfo userInfo = UserLogic.getInstance().getUserInfo();
        // A missing profile, or one outside the early phase, opens the editor with phase 0.
        if (userInfo == null || !UserLogic.getInstance().isEarlyPhase()) {
            opened = true;
            ActivityNavigator.openUserInfoEdit(activity, 0, fromBind);
        } else if (fromBind) {
            opened = true;
            ActivityNavigator.openUserInfoEdit(activity, userInfo.getPhaseId(), true);
        } else if (UserLogic.getInstance().needsPhaseInfo(userInfo.getPhaseId())) {
            opened = true;
            ActivityNavigator.openUserInfoEdit(activity, userInfo.getPhaseId(), false);
        }
        return opened;
    }
}
