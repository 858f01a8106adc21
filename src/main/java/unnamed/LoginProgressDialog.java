/*
 * Progress dialog shown during login, with the progress_login message and isCancelable2 returning
 * false.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class LoginProgressDialog extends PlainActivityFragment {
    @Override
    protected final boolean isCancelable2() {
        return false;
    }

    @Override
    protected final String getLoadingMessage() {
        return getString(R.string.progress_login);
    }
}
