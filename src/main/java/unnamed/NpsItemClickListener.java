/*
 * Makes the clicked NPS cell the only checked one among the container's cells.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.s.ui.misc.NpsView;

final class NpsItemClickListener implements View.OnClickListener {
    final NpsAdapter adapter;
    final NpsItemView item;

    NpsItemClickListener(NpsAdapter adapter, NpsItemView item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Clicking an already checked cell does nothing. Otherwise the first getCount children of
        // the NpsView container are unchecked, so the container must hold at least that many
        // NpsItemView children.
        if (!item.isChecked()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                NpsItemView itemView = (NpsItemView) NpsView.getContainer(adapter.npsView).getChildAt(i);
                if (itemView.isChecked()) {
                    itemView.setChecked(false);
                }
            }

            item.setChecked(true);
        }
    }
}
