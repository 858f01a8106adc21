/*
 * Per-screen settings read by AccountLoginApi: the page path used in logging, the progress dialog
 * and its arguments, and the minimum time the dialog is shown.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 登陆配置信息
 */
public abstract class LoginConfig {

    public String getAccountKey() {
        return null;
    }

    public void onAccountChanged(String account) {
    }

    public abstract String getPagePath();

    public Class<? extends DialogFragment> getFragmentClass() {
        return LoginProgressDialog.class;
    }

    public Bundle getArguments() {
        return null;
    }

    public long getTimeout() {
        // A timeout of 0 means no minimum display time.
        return 0L;
    }
}
