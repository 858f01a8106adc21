/*
 * Plain data for one course: id, name, prefix, phase, sprint flag and a major value, with equality
 * defined over all six fields.
 */
package com.vallenix.android.s.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.StringUtils;

public class Course extends BaseData {

    /**
     * Values for major; MAJOR_ANY is also the default that an unset int field takes.
     */
    public static final int MAJOR_ANY = 0;
    public static final int MAJOR_WEN = 1;
    public static final int MAJOR_LI = 2;

    private int id;

    private String name;

    private String prefix;

    private int phaseId;

    private boolean sprint;

    private int major;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getPhaseId() {
        return phaseId;
    }

    public boolean isSprint() {
        return sprint;
    }

    public int getMajor() {
        return major;
    }

    @Override
    public boolean equals(Object o) {
        // Another class or null fails the instanceof check and gives false; names and prefixes
        // compare with equalsNullSafe, so two null values count as equal.
        boolean result = false;
        if (o instanceof Course) {
            Course that = (Course) o;
            if (this.getId() == that.getId()
                    && StringUtils.equalsNullSafe(this.getName(), that.getName())
                    && StringUtils.equalsNullSafe(this.getPrefix(), that.getPrefix())
                    && this.getPhaseId() == that.getPhaseId()
                    && this.isSprint() == that.isSprint()
                    && this.getMajor() == that.getMajor()) {
                result = true;
            }
        }
        return result;
    }
}
