package com.vallenix.android.s.data.misc;

/**
 * A school; a height above 1 means a region standing for a school not in the list.
 */
public class School extends BaseSection {
    private int height;

    /**
     * Values 0 and 1 both mean a listed school; only a value above 1 marks a region.
     */
    public int getHeight() {
        return height;
    }
}
