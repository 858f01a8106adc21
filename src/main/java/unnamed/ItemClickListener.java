/*
 * Forwards clicks on an item's image to the item's delegate, which is read at click time; while no
 * delegate is set, clicks do nothing.
 */
package unnamed;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final UploadImageItemView owner;

    ItemClickListener(UploadImageItemView uploadImageItemView) {
        this.owner = uploadImageItemView;
    }

    @Override
    public final void onClick(View v) {
        if (owner.delegate != null) {
            owner.delegate.onItemClick(owner);
        }
    }
}
