package com.vallenix.android.s.data.addon;

import com.vallenix.android.common.data.BaseData;

/**
 * An uploaded image: its id, size in pixels and length in bytes.
 */
public class ImageMeta extends BaseData {
    /**
     * This class has no setters; the fields are only read here.
     */
    private String imageId;
    private int width;
    private int height;
    /**
     * Length in bytes, held as a long.
     */
    private long size;

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }
}
