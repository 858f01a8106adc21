package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

import java.util.List;
import java.util.Map;

/**
 * A textbook tree of the junior phase, with its books as "name" and "imageId" entries.
 */
public class ChuZhongKeypointTreeInfo extends BaseData {
    private int id;
    private String name;
    private String description;
    /**
     * Each map is one book. A missing key gives null from get.
     */
    private List<Map<String, String>> gallery;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Map<String, String>> getGallery() {
        return gallery;
    }
}
