/*
 * Gives subclasses the logged-in user's id. When no user is logged in, it logs the
 * NotLoginException and returns -1.
 */
package unnamed;

import com.vallenix.android.gaozhong.exception.NotLoginException;

public class UserScopedBase {
    protected final int getUserId() {
        int userId = -1;
        try {
            userId = UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        return userId;
    }
}
