/*
 * Text input dialog whose only change is a title string asking for a group id.
 */
package unnamed;

import com.gaokao.app.R;

public class HomeworkGroupIdInputDialog extends CommonInputDialog {
    @Override
    protected final String getTitleText() {
        return getString(R.string.homework_group_input_group_id);
    }
}
