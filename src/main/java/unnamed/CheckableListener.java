/*
 * Contract for objects that bind to a CheckedTextView, take a boolean selected state and can be
 * reset.
 */
package unnamed;

import android.widget.CheckedTextView;

public abstract interface CheckableListener
{
    public abstract void bindCheckedView(CheckedTextView checkedtextview);

    public abstract void reset();

    public abstract void setSelectedState(boolean flag);
}
