/*
 * Progress dialog that shows the tip_message_removing string.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class MessageRemovingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return getString(R.string.tip_message_removing);
    }
}
