/*
 * Alert dialog titled with the message_remove_all_hint string resource.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class MessageRemoveAllDialog extends CommonAlertDialog {
    @Override
    protected final String getTitle() {
        return getString(R.string.message_remove_all_hint);
    }
}
