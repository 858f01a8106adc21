/*
 * UniFrogData that records a count of subjects, passed with the names at construction.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.UniFrogData;

public class SubjectOpenNumFrogData extends UniFrogData {

    private int subjectNum;        // 已开通科目数量

    public SubjectOpenNumFrogData(int subjectNum, String... names) {
        super(names);
        this.subjectNum = subjectNum;
    }
}
