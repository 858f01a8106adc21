/*
 * Hands an ActionEvent named "last.blank.key.enter" to the activity delegate when Enter is
 * released in a blank. This happens only when enableEnterKey was called and showIndex is false.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.vallenix.android.common.activity.FbActivity;

final class EnterKeyListener implements View.OnKeyListener {
    final BlankView owner;

    EnterKeyListener(BlankView blankView) {
        this.owner = blankView;
    }

    @Override
    public final boolean onKey(View view, int code, KeyEvent keyEvent) {
        if (!owner.showIndex && owner.enterPending
                && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (code == KeyEvent.KEYCODE_ENTER) {
                ((FbActivity) owner.getContext()).getDelegate().a(new ActionEvent(
                        "last.blank.key.enter"));
            }
        }
        // Returning false leaves the key unconsumed, so the EditText still handles it.
        return false;
    }
}
