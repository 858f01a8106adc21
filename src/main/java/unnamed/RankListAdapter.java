/*
 * Feeds the rank fragment's items to a list view, using each position as the row id and delegating
 * row building to the fragment's createItemView.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class RankListAdapter extends BaseAdapter {
    final RankFragment fragment;

    public RankListAdapter(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        // Rows are reported only when ranks has a cache time of zero or more; below that the list
        // shows no rows.
        if (fragment.ranks.getCacheTime() >= 0L) {
            return fragment.getItems().length;
        }

        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return fragment.getItems()[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return fragment.createItemView(position, convertView, parent);
    }
}
