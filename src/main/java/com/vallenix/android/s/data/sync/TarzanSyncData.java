package com.vallenix.android.s.data.sync;

import com.vallenix.android.common.data.BaseData;

/**
 * What changed in a course's cached data since a version, per kind of data.
 */
public class TarzanSyncData extends BaseData {
    /**
     * One item per kind of cached data. Each item says either drop that kind, or which ids
     * changed.
     */
    private TarzanSyncItem questionData;
    private TarzanSyncItem keypointData;
    private TarzanSyncItem keypointTreeData;
    private TarzanSyncItem paperListData;

    public TarzanSyncItem getQuestionData() {
        return questionData;
    }

    public TarzanSyncItem getKeypointData() {
        return keypointData;
    }

    public TarzanSyncItem getKeypointTreeData() {
        return keypointTreeData;
    }

    public TarzanSyncItem getPaperListData() {
        return paperListData;
    }
}
