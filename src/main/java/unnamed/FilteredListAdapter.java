/*
 * Base list adapter that hides items whose visible flag is false. visibleIndices collects the raw
 * indices of those hidden items and getCount subtracts them. getItem and getItemId map a shown
 * position back to a raw index. setItems and notifyDataSetChanged both rebuild that list so it
 * matches the items before views refresh.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilteredListAdapter extends BaseAdapter {
    List<SelectableItem> items;
    /**
     * Ascending raw indices of hidden items, rebuilt by rebuildVisibleIndices.
     */
    List<Integer> visibleIndices;
    
    public FilteredListAdapter() {
        if (this.items == null) {
            this.items = new ArrayList<SelectableItem>();
        }
        if (this.visibleIndices == null) {
            this.visibleIndices = new ArrayList<Integer>();
        }
    }
    
    public final void setItems(List<SelectableItem> items) {
        this.items.clear();
        this.items.addAll(items);
        rebuildVisibleIndices();
    }
    
    @Override
    public int getCount() {
        return this.items.size() - (this.visibleIndices == null ? 0 : this.visibleIndices.size());
    }
    
    @Override
    public Object getItem(int position) {
        // step past every hidden entry at or before the position
        for (int index : this.visibleIndices) {
            if (index > position) {
                break;
            }
            position++;
        }
        // Example: five items with 1 and 3 hidden; position 2 steps to 3 and then to 4, returning
        // the third shown item.
        return this.items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        for (int index : this.visibleIndices) {
            if (index > position) {
                break;
            }
            position++;
        }
        // Returns the raw index, found the same way as in getItem.
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return null;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Rebuilt first so getCount is already correct when observers query it.
        rebuildVisibleIndices();
        super.notifyDataSetChanged();
    }
    
    private void rebuildVisibleIndices() {
        this.visibleIndices.clear();
        for (int index = 0; index < this.items.size(); index++) {
            SelectableItem item = this.items.get(index);
            if (!item.visible) {
                this.visibleIndices.add(Integer.valueOf(index));
            }
        }
    }
}
