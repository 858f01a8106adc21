/*
 * Ties a blank's edit mode to focus: gaining focus enters it through reset, and losing focus posts
 * FocusLostRunnable so that hide runs after the focus change completes.
 */
package unnamed;

import android.view.View;

final class FocusListener implements View.OnFocusChangeListener {
    final BlankView owner;

    FocusListener(BlankView blankView) {
        this.owner = blankView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.owner.reset();
        } else {
            this.owner.editText.post(new FocusLostRunnable(this));
        }
    }
}
