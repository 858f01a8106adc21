/*
 * Subclasses supply onChecked, and each bindCheckedView call runs it without using the passed
 * CheckedTextView.
 */
package unnamed;

import android.widget.CheckedTextView;

public abstract class CheckedTextAction extends CheckableBaseWrapper {
    protected abstract void onChecked();

    @Override
    public final void bindCheckedView(CheckedTextView checkedTextView) {
        onChecked();
    }
}
