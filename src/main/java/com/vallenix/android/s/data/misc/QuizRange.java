package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

/**
 * The exam ranges a user picked, the ranges and question types offered, and the ranges that must
 * stay picked.
 */
public class QuizRange extends BaseData {
    private Range[] ranges;
    private DefaultRange[] defaultRanges;
    private int[] defaultTypes;
    private int[] forceIds;

    public Range[] getRanges() {
        return ranges;
    }

    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
    }

    public DefaultRange[] getDefaultRanges() {
        return defaultRanges;
    }

    /**
     * Returns 0 when no default types were given, so callers can loop up to it without a null
     * check.
     */
    public int getDefaultTypeCount() {
        return defaultTypes == null ? 0 : defaultTypes.length;
    }

    /**
     * The index must be below getDefaultTypeCount(); there is no check beyond the array's own
     * bounds.
     */
    public int getDefaultType(int index) {
        return defaultTypes[index];
    }

    public int[] getForceIds() {
        return forceIds;
    }

    /**
     * A picked range with the question types picked in it.
     */
    public static class Range extends BaseData {
        private int id;
        private int[] types;

        /**
         * Keeps the passed types array as it is, without copying it.
         */
        public Range(int id, int[] types) {
            this.id = id;
            this.types = types;
        }

        public int getId() {
            return id;
        }

        public int[] getTypes() {
            return types;
        }
    }

    public static class DefaultRange extends BaseData {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
