/*
 * Text watcher for the user-info edit screen: after every edit, it runs the activity's nickname
 * check and then refreshes the enabled state of its right-hand action.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.vallenix.android.s.activity.portal.UserInfoEditActivity;

public final class UserInfoEditWatcher implements TextWatcher {
    /**
     * Activity passed to its static helpers on every edit.
     */
    final UserInfoEditActivity activity;

    private UserInfoEditWatcher(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    public UserInfoEditWatcher(UserInfoEditActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        UserInfoEditActivity.checkNickValid(activity);
        UserInfoEditActivity.refreshRightEnabled(activity);
    }
}
