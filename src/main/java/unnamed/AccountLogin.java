/*
 * Starts an account login from an activity: login checks its inputs and hands them to an
 * AccountLoginApi, which calls back through getActivity and getActivityController to show and
 * dismiss dialogs. The activity is held only weakly, so these helpers can find it gone once it has
 * been collected.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ApeRegUtils;

import java.lang.ref.WeakReference;

/**
 * 帐号登录
 */
public class AccountLogin {
    private WeakReference<FbActivity> activityRef;
    public AccountLogin (FbActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity shouldn't be null");
        }
        this.activityRef = new WeakReference<FbActivity>(activity);
    }

    /**
     * 登陆
     */
    public final void login(boolean isBind, ApeRegUtils.AccountType accountType,
                            String account, ApeRegUtils.LoginType loginType, String password, LoginConfig config) {
        // A null type or config, or a blank account or password, makes login return without a
        // request or any callback.
        if (accountType == null || StringUtils.isBlank(account)
                || StringUtils.isBlank(password) || config == null) {
            return;
        }
        (new AccountLoginApi(this, isBind && accountType == ApeRegUtils.AccountType.MOBILE && loginType == ApeRegUtils.LoginType.VERICODE, accountType, account, loginType, password, config, accountType, account, loginType, isBind, password)).call(getActivity());
    }

    protected final FbActivity getActivity() {
        // Returns null once the activity has been collected.
        return activityRef.get();
    }

    protected final PresenterBase<?> getActivityController() {
        // Needs the activity still to be reachable, since getDelegate is called on it directly.
        return getActivity().getDelegate();
    }
}
