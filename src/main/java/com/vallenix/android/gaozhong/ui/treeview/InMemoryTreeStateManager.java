package com.vallenix.android.gaozhong.ui.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TreeNodeInfo;

/**
 * A tree of node ids kept in memory with each node's visibility; a node is expanded when its
 * children are visible. Observers hear of every change. The id null stands for the invisible
 * root above the top-level nodes.
 */
public final class InMemoryTreeStateManager<T> {
    private static final class Node<T> {
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<Node<T>>();
        boolean visible;

        Node(T id, Node<T> parent, int level, boolean visible) {
            this.id = id;
            this.parent = parent;
            this.level = level;
            this.visible = visible;
        }
    }

    /**
     * The root sits at level -1, so top-level nodes get level 0. It is always visible and is never
     * put in the map.
     */
    private final Node<T> root = new Node<T>(null, null, -1, true);
    /**
     * Every node except the root, by id; ids are unique across the whole tree.
     */
    private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
    /**
     * Visible ids in display order. Null means stale, so every change must go through changed().
     */
    private List<T> visibleCache;

    /**
     * Null gives the root; an id not in the tree throws.
     */
    private Node<T> node(T id) {
        if (id == null) {
            return root;
        }
        Node<T> node = nodes.get(id);
        if (node == null) {
            throw new IllegalArgumentException("No node " + id + " in the tree");
        }
        return node;
    }

    private void changed() {
        visibleCache = null;
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    /**
     * Adds newChild under parent right after afterChild, or first when afterChild is null. Top
     * level nodes start visible, others as their siblings are.
     */
    public void addAfterChild(T parent, T newChild, T afterChild) {
        // A duplicate id throws before the tree is touched.
        if (nodes.containsKey(newChild)) {
            throw new IllegalArgumentException("Node " + newChild + " is already in the tree");
        }
        Node<T> parentNode = node(parent);
        // The first child added to a leaf starts hidden, since a node with no children counts as
        // collapsed.
        boolean visible = parent == null || isExpanded(parentNode);
        Node<T> child = new Node<T>(newChild, parentNode, parentNode.level + 1, visible);
        // An afterChild that is not a child of parent gives indexOf -1, which becomes index 0, so
        // the child goes first.
        int index = afterChild == null ? 0 : parentNode.children.indexOf(node(afterChild)) + 1;
        parentNode.children.add(index, child);
        nodes.put(newChild, child);
        changed();
    }

    public T getParent(T id) {
        // Top-level nodes give null, the root's id.
        return node(id).parent.id;
    }

    public int getLevel(T id) {
        return node(id).level;
    }

    public List<T> getChildren(T id) {
        List<T> ids = new ArrayList<T>();
        for (Node<T> child : node(id).children) {
            ids.add(child.id);
        }
        return ids;
    }

    private static boolean isExpanded(Node<?> node) {
        // Only the first child is looked at; its visibility stands for all siblings.
        return !node.children.isEmpty() && node.children.get(0).visible;
    }

    public TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = node(id);
        return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.visible, isExpanded(node));
    }

    public void expandDirectChildren(T id) {
        // Grandchildren keep their own visibility.
        for (Node<T> child : node(id).children) {
            child.visible = true;
        }
        changed();
    }

    /**
     * Hides every node below id; null collapses the whole tree to its top level.
     */
    public void collapseChildren(T id) {
        Node<T> node = node(id);
        for (Node<T> child : node.children) {
            hide(child);
            // The whole subtree is hidden first. Only children of the root are then made visible
            // again, so the top level always stays shown.
            child.visible = node == root;
        }
        changed();
    }

    private static <T> void hide(Node<T> node) {
        for (Node<T> child : node.children) {
            child.visible = false;
            hide(child);
        }
    }

    public List<T> getVisibleList() {
        if (visibleCache == null) {
            visibleCache = new ArrayList<T>();
            addVisible(root);
        }
        // Returns the cached list itself; the next change replaces it rather than updating it.
        return visibleCache;
    }

    private void addVisible(Node<T> node) {
        for (Node<T> child : node.children) {
            if (child.visible) {
                visibleCache.add(child.id);
                addVisible(child);
            }
        }
    }

    /**
     * The visible node shown after id, or null when id is the last one.
     */
    public T getNextVisible(T id) {
        List<T> visible = getVisibleList();
        int index = visible.indexOf(id);
        // An id that is hidden or unknown also gives null.
        return index < 0 || index + 1 >= visible.size() ? null : visible.get(index + 1);
    }

    public void clear() {
        // The root itself stays, so adding again works from level 0.
        root.children.clear();
        nodes.clear();
        changed();
    }
}
