/*
 * PhaseFrogData that adds a subject id, given with the category names at construction.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.PhaseFrogData;

public class SubjectFrogData extends PhaseFrogData {

    private int subjectId;        // 科目id

    public SubjectFrogData(int subjectId, String... categorys) {
        super(categorys);
        this.subjectId = subjectId;
    }
}
