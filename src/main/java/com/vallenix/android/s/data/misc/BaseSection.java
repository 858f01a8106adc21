package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * A row of the province, city and school lists; section rows are group headers.
 */
public class BaseSection extends BaseData implements Cloneable {
    private int id;
    private String name;
    private boolean section;
    /**
     * Rows are clickable unless this is turned off.
     */
    private boolean clickable = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * A shallow copy of the same class.
     */
    public BaseSection copy() {
        try {
            // A shallow copy: fields are shared with the original. The class is Cloneable, so the
            // catch only marks a case that cannot happen.
            return (BaseSection) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
