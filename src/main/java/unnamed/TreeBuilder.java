package unnamed;

import com.vallenix.android.gaozhong.ui.treeview.InMemoryTreeStateManager;

import java.util.List;

/**
 * Fills a tree state manager, from empty, with nodes given in depth-first order, each with its
 * level (0 for the top); a node goes under the last added node one level above it.
 */
public final class TreeBuilder<T> {
    private final InMemoryTreeStateManager<T> manager;
    private T lastAdded;

    public TreeBuilder(InMemoryTreeStateManager<T> manager) {
        this.manager = manager;
        // Cleared first, so the manager holds only the nodes added here.
        manager.clear();
    }

    public void addNode(T id, int level) {
        T parent = lastAdded;
        // Walks up from the last added node to the nearest one above the new level. null means the
        // node is a top node.
        while (parent != null && manager.getLevel(parent) >= level) {
            parent = manager.getParent(parent);
        }
        List<T> siblings = manager.getChildren(parent);
        // Appended after the parent's last child, which keeps the input order.
        manager.addAfterChild(parent, id, siblings.isEmpty() ? null : siblings.get(siblings.size() - 1));
        lastAdded = id;
    }
}
