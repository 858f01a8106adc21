/*
 * An ActionEvent with action "got_question" that carries an "array_index" int extra.
 */
package unnamed;

import android.content.Intent;

public final class GotQuestionMessage extends ActionEvent {
    public GotQuestionMessage(Intent intent) {
        super(intent);
    }

    public GotQuestionMessage(int index) {
        super("got_question");
        getIntent().putExtra("array_index", index);
    }

    /**
     * Returns -1 when the extra is absent, for example on an event rebuilt from an Intent that
     * lacks it.
     */
    public final int getArrayIndex() {
        return getIntent().getIntExtra("array_index", -1);
    }
}
