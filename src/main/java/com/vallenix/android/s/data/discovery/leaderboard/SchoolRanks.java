/*
 * Leaderboard of schools built on BaseRanks: a school name plus an array of SchoolRank entries,
 * each with its position, answer count, school id and name.
 */
package com.vallenix.android.s.data.discovery.leaderboard;

import com.vallenix.android.common.data.BaseData;

public class SchoolRanks extends BaseRanks {

    public String getSchoolName() {
        return schoolName;
    }

    private String schoolName;

    /**
     * Returns the stored array itself, so edits change this object; it is null if never assigned.
     */
    public SchoolRank[] getRanks() {
        return ranks;
    }

    private SchoolRank[] ranks;

    public static class SchoolRank extends BaseData {

        private int rankIndex;
        private int answerCount;
        private int schoolId;
        private String schoolName;

        public int getRankIndex() {
            return rankIndex;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
