package com.vallenix.android.s.data.keypoint;

import com.vallenix.android.common.data.BaseData;

/**
 * A node of a keypoint tree, K being the node type of its children.
 */
public abstract class BaseKeypoint<K extends BaseKeypoint<K>> extends BaseData {
    /**
     * The self-bound K lets getChildren return each subclass's own node type without casts.
     */
    private int id;
    private String name;
    private int capacity;
    private boolean optional;

    public abstract int getLevel();

    public abstract void setLevel(int level);

    public abstract K[] getChildren();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isOptional() {
        return optional;
    }
}
