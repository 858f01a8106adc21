/*
 * An exit-confirmation dialog whose description depends on a "state" flag in its arguments;
 * applyTheme builds that arguments Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.gaokao.shensoiagpwioqetwt.R;

public class NoteEditExitDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        // true picks tip_note_edit_exit_warning_new; false, or a missing key (getBoolean defaults
        // to false), picks tip_note_edit_exit_warning.
        if (getArguments().getBoolean("state")) {
            return getString(R.string.tip_note_edit_exit_warning_new);
        }
        return getString(R.string.tip_note_edit_exit_warning);
    }

    @Override
    protected final String getNegativeText() {
        return getString(R.string.cancel);
    }

    @Override
    protected final String getPositiveText() {
        return getString(R.string.not_save);
    }

    public static Bundle applyTheme(boolean newState) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("state", newState);
        return arguments;
    }
}
