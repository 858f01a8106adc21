/*
 * Progress dialog that shows the submitting string resource.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class SubmittingDialog2 extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return getString(R.string.submitting);
    }
}
