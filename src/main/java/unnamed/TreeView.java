/*
 * Shows the tree manager's currently visible nodes as list rows, position by position, and turns
 * row clicks into expanding or collapsing. The observer registered in the constructor re-notifies
 * the list whenever the manager's data changes, so a toggle in handleItemClick refreshes the rows
 * without further calls. Subclasses supply the row id, view creation and binding, and may react to
 * clicks through onNodeClicked.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.android.gaozhong.ui.treeview.InMemoryTreeStateManager;

/**
 * Adapter over the visible nodes of a tree; a click on a node with children opens or closes it.
 * Subclasses create and bind the row views.
 */
public abstract class TreeView<T> extends BaseAdapter {
    protected final Context context;
    protected final InMemoryTreeStateManager<T> treeManager;
    /**
     * Also the number of view types, so it must be at least 1: with 0, every row would get type
     * -1.
     */
    private final int maxDepth;

    public TreeView(Context context, InMemoryTreeStateManager<T> treeManager, int maxDepth) {
        this.context = context;
        this.treeManager = treeManager;
        this.maxDepth = maxDepth;
        treeManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The id the row views carry, so that only matching views are reused.
     */
    protected abstract int getItemResId();

    protected abstract View createView(Context context);

    protected abstract View bindView(View view, Object node, int level, boolean expanded, boolean hasChildren);

    protected void onNodeClicked(Object node) {
    }

    @Override
    public int getCount() {
        return treeManager.getVisibleList().size();
    }

    @Override
    public T getItem(int position) {
        return treeManager.getVisibleList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when nodes above it open or close.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return maxDepth;
    }

    // Deeper levels than maxDepth share the last type.
    @Override
    public int getItemViewType(int position) {
        // Example: with maxDepth 3, a node at level 5 gets type 2, the same as a node at level 2.
        return Math.min(treeManager.getNodeInfo(getItem(position)).level, maxDepth - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T node = getItem(position);
        TreeNodeInfo<T> info = treeManager.getNodeInfo(node);
        View view = convertView != null && convertView.getId() == getItemResId()
                ? convertView : createView(context);
        // Whatever bindView returns is the row shown, so a subclass may hand back a view other
        // than the one passed in.
        return bindView(view, node, info.level, info.expanded, info.hasChildren);
    }

    public void handleItemClick(int position) {
        T node = getItem(position);
        TreeNodeInfo<T> info = treeManager.getNodeInfo(node);
        // Leaves are not toggled but still reach onNodeClicked, and expanding opens only the
        // direct children.
        if (info.hasChildren) {
            if (info.expanded) {
                treeManager.collapseChildren(node);
            } else {
                treeManager.expandDirectChildren(node);
            }
        }
        onNodeClicked(node);
    }
}
