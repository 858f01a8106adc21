package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.common.data.BaseData;

/**
 * How many marked entries a subject has.
 */
public class MarkedQuestionItemCount extends BaseData {
    /**
     * Read-only here: stays 0 unless the parsed data set it.
     */
    private int all;

    public int getAll() {
        return all;
    }
}
