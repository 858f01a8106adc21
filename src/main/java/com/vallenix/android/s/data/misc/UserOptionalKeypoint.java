package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.s.data.keypoint.Keypoint;

/**
 * The optional keypoints of a course and the ids of those the user picked.
 */
public class UserOptionalKeypoint extends BaseData {
    /**
     * Ids of the picked keypoints; nothing here checks that they appear in allOptionalKeypoints.
     */
    private int[] selected;
    private Keypoint[] allOptionalKeypoints;

    public int[] getSelected() {
        return selected;
    }

    public Keypoint[] getAllOptionalKeypoints() {
        return allOptionalKeypoints;
    }
}
