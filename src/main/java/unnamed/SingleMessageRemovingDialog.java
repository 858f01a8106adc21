/*
 * Progress dialog that shows the tip_single_message_removing string.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class SingleMessageRemovingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return getString(R.string.tip_single_message_removing);
    }
}
