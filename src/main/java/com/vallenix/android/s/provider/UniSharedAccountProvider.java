/*
 * Supplies the shared account row from the current login session; only a user who is logged in,
 * needs no phase setup and is not a trial user yields values.
 */
package com.vallenix.android.s.provider;

import com.vallenix.android.s.data.User;

import java.net.HttpCookie;

import unnamed.CookieStore;
import unnamed.UserLogic;

public class UniSharedAccountProvider extends SharedAccountProvider {
    @Override
    protected final String[] getAccountValues() {
        UserLogic userSession = UserLogic.getInstance();
        if (userSession.isLoggedIn() && !UserLogic.getInstance().needsPhaseSetup() && !UserLogic.getInstance().isTrialUser()) {
            User user = UserLogic.getInstance().getUser();
            String account = user != null ? user.getIdentity() : null;
            if (account == null) {
                return null;
            } else {
                String persistent = null;
                // Takes the value of the first cookie whose name contains "persistent"; with no
                // such cookie, or a user without an identity, null is returned and the cursor is
                // empty.
                for (HttpCookie c: CookieStore.getInstance().getCookies()) {
                    if (!c.getName().contains("persistent")) {
                        continue;
                    }
                    persistent = c.getValue();
                    break;
                }
                return persistent == null ? null : new String[] {account, persistent};
            }
        }
        return null;
    }
}
