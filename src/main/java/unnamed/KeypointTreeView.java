/*
 * Base tree view for keypoints. It flattens a keypoint forest into sequential integer indexes,
 * registers each index as a tree node at its depth, and keeps the index-to-keypoint map that
 * subclasses read when binding rows. The tree state manager holds expansion, which serves both for
 * display and as the selection: the selected ids are those of expanded visible nodes. Node clicks
 * are reported to the action listener, and setExpandedIds restores expansion from a set of
 * keypoint ids.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gaozhong.ui.treeview.InMemoryTreeStateManager;
import com.vallenix.android.s.data.keypoint.BaseKeypoint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class KeypointTreeView<K extends BaseKeypoint<K>> extends TreeView<Integer> {
    /**
     * The key is the node index in depth-first order assigned by buildKeypointMap; subclasses look
     * keypoints up by node value.
     */
    protected final Map<Integer, K> keypointsByIndex = new HashMap<Integer, K>();
    private ActionListener listener;

    public KeypointTreeView(Context context, int maxDepth) {
        super(context, new InMemoryTreeStateManager<Integer>(), maxDepth);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    protected final void onNodeClicked(Object node) {
        Integer index = (Integer) node;
        if (listener != null) {
            if (treeManager.getNodeInfo(index).expanded) {
                listener.onPrimary();
            } else {
                listener.onSecondary();
            }
            // With no listener a click does nothing here. Only KeypointTreeListener subclasses
            // also hear onSelectionChanged, after the primary or secondary call.
            if (listener instanceof KeypointTreeListener) {
                ((KeypointTreeListener) listener).onSelectionChanged();
            }
        }
    }

    /** Told on each node click: onPrimary when the node is now open, onSecondary when closed. */
    public final void setActionListener(ActionListener listener) {
        this.listener = listener;
    }


    public final void setKeypoints(List<K> keypoints) {
        buildKeypointMap(keypoints);
        // Collapses from the root (null), so a new keypoint list shows only its top level.
        treeManager.collapseChildren(null);
    }

    public final void setKeypointsAndChecked(List<K> keypoints, List<Integer> selectedIds) {
        buildKeypointMap(keypoints);
        // Unlike setKeypoints, this does not collapse the tree; the selected ids go to
        // KeypointListManager instead.
        KeypointListManager.getInstance().setSelectedIds(this, selectedIds);
    }

    private void buildKeypointMap(List<K> keypoints) {
        // Indexes restart at 0 because addKeypoint uses the map size as the next index.
        keypointsByIndex.clear();

        TreeBuilder<Integer> manager = new TreeBuilder<Integer>(treeManager);

        for (K k : keypoints) {
            addKeypoint(manager, k, 0);
        }
    }

    /**
     * Walks depth-first: a keypoint gets the current map size as its index, and its children
     * follow at generate + 1. Example: roots A (with children B and C) and D give A=0, B=1, C=2,
     * D=3 at levels 0, 1, 1, 0. setLevel writes the depth into the keypoint object itself.
     */
    private void addKeypoint(TreeBuilder<Integer> manager, K keypoint, int generate) {
        keypoint.setLevel(generate);
        // addNode must read the size before put runs, so that the node value and the map key
        // agree.
        manager.addNode(keypointsByIndex.size(), generate);
        keypointsByIndex.put(keypointsByIndex.size(), keypoint);

        if (!ArrayUtils.isEmpty(keypoint.getChildren())) {
            for (BaseKeypoint child : keypoint.getChildren()) {
                addKeypoint(manager, (K) child, generate + 1);
            }
        }
    }

    public final List<Integer> getSelectedIds() {
        List<Integer> selectedIds = new LinkedList<Integer>();

        // Walks the visible list in order and collects the keypoint id of each expanded node.
        for (int index : treeManager.getVisibleList()) {
            if (treeManager.getNodeInfo(index).expanded) {
                selectedIds.add(getIdAt(index));
            }
        }
        return selectedIds;
    }

    private int getIdAt(int index) {
        // Maps a node index to its keypoint's own id; an index that is not in the map throws
        // NullPointerException.
        return keypointsByIndex.get(index).getId();
    }

    public final void collapseAll() {
        treeManager.collapseChildren(null);
    }

    public final void setExpandedIds(HashSet<Integer> expandedIds) {
        applyExpandedIds(treeManager.getChildren(null), expandedIds);
    }

    /**
     * Recursion goes down only through expanded nodes. A node whose keypoint id is in the set
     * expands its direct children, and those children are then checked the same way. Any other
     * node collapses its children, and its subtree is skipped.
     */
    private void applyExpandedIds(List<Integer> ids, HashSet<Integer> expandedIds) {
        for (Integer id : ids) {
            if (expandedIds.contains(getIdAt(id))) {
                treeManager.expandDirectChildren(id);
                applyExpandedIds(treeManager.getChildren(id), expandedIds);
            } else {
                treeManager.collapseChildren(id);
            }
        }
    }
}
