/*
 * Names one tree of knowledge points and holds its top-level Keypoint nodes. Deeper nodes are
 * reached through each node's children.
 */
package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.s.data.keypoint.Keypoint;

public class KeypointTree extends BaseData {
    private int id;
    private String name;

    Keypoint[] keypoints;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Keypoint[] getKeypoints() {
        return keypoints;
    }

}
