/*
 * Confirmation alert for leaving a homework group. The title and description come from string
 * resources, and the description uses the description text color at the large text size.
 */
package unnamed;

import com.gaokao.app.R;

public class HomeworkGroupQuitDialog extends CommonAlertDialog {
    @Override
    protected final String getTitle() {
        return getString(R.string.homework_group_quit);
    }

    @Override
    protected final String getDescription() {
        return getString(R.string.homework_group_quit_desc);
    }

    @Override
    protected final int getDescriptionColorId() {
        return R.color.text_description;
    }

    @Override
    protected final int getDefaultDescriptionSizeId() {
        return R.dimen.text_large;
    }
}
