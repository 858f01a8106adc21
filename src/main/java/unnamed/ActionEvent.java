/*
 * Wraps an Intent that carries an action and its extras, built from an action name or from an
 * existing Intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * A local broadcast: an action and its extras, carried in an Intent.
 */
public class ActionEvent {
    protected final Intent intent;

    public ActionEvent(String action) {
        this.intent = new Intent(action);
    }

    public ActionEvent(Intent intent) {
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }

    /**
     * Null when the intent has no extras; getBundle gives the same value.
     */
    public final Bundle getExtras() {
        return intent.getExtras();
    }

    public final Bundle getBundle() {
        return getExtras();
    }

    /**
     * Merges into the existing extras; a key that is already present is replaced.
     */
    public final void setExtras(Bundle extras) {
        intent.putExtras(extras);
    }
}
