/*
 * Callbacks the login pages use to submit credentials, switch pages, read a saved account and
 * clear a pending-page flag.
 */
package unnamed;

import com.vallenix.android.common.util.ApeRegUtils.AccountType;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;

public interface LoginHost {
    void switchToCodeLogin();

    void login(AccountType type, String account, LoginType loginType, String password,
               String frogPage);

    String getSavedAccount(AccountType typeLimit);

    boolean isPendingPage(int page);

    void clearPendingPage(int page);
}
