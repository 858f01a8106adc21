/*
 * SubjectFrogData that also records a type string supplied by the caller.
 */
package com.vallenix.android.s.data.frog;

public class SubjectWithTypeFrogData extends SubjectFrogData {

    private String type;

    public SubjectWithTypeFrogData(int subjectId, String type, String... names) {
        super(subjectId, names);
        this.type = type;
    }

}
