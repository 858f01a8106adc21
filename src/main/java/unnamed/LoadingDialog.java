/*
 * Progress dialog fragment showing the generic loading string as its message.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class LoadingDialog extends PlainActivityFragment {
    @Override
    protected String getLoadingMessage() {
        return getString(R.string.loading);
    }
}
