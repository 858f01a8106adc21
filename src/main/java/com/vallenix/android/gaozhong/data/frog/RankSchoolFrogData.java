package com.vallenix.android.gaozhong.data.frog;

/**
 * Event data that adds the id of the ranked school involved.
 */
public class RankSchoolFrogData extends UniFrogData {

    /**
     * Set only by the constructor and has no getter or setter here.
     */
    private int schoolId;

    /**
     * The names go to the base record unchanged, and schoolId is kept beside them.
     */
    public RankSchoolFrogData(int schoolId, String... names) {
        super(names);
        this.schoolId = schoolId;
    }
}
