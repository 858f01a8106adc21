/*
 * Loading dialog showing the submitting string resource as its message.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class SubmitDialog extends LoadingDialog {
    @Override
    protected final String getLoadingMessage() {
        return getString(R.string.submitting);
    }
}
