/*
 * Leaderboard of students built on BaseRanks, holding an array of TalentRank entries. Each entry
 * carries the student's user id, nickname, avatar id, answer count, position and school, all read
 * through getters.
 */
package com.vallenix.android.s.data.discovery.leaderboard;

import com.vallenix.android.common.data.BaseData;

public class TalentRanks extends BaseRanks {

    private TalentRank[] talentStudents;

    /**
     * Returns the stored array itself, so edits through it change this object; it is null if never
     * assigned.
     */
    public TalentRank[] getTalentStudents() {
        return talentStudents;
    }

    public static class TalentRank extends BaseData {

        private int userId;
        private String nickname;
        private String avatarId;
        private int answerCount;
        private int rankIndex;
        private int schoolId;
        private String schoolName;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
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

        public int getRankIndex() {
            return rankIndex;
        }

        public String getAvatarId() {
            return avatarId;
        }
    }
}
