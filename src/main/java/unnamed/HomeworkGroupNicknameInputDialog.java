/*
 * Input dialog for a member's nickname in a homework group. It takes its title and tip text from
 * string resources and turns on input watching.
 */
package unnamed;

import com.gaokao.app.R;

public class HomeworkGroupNicknameInputDialog extends CommonInputDialog {
    @Override
    protected final String getTitleText() {
        return getString(R.string.homework_group_input_nickname);
    }

    @Override
    protected final String getDescriptionText() {
        return getString(R.string.homework_group_input_nickname_tip);
    }

    @Override
    protected final boolean shouldWatchInput() {
        return true;
    }
}
