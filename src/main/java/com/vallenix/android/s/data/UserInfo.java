/*
 * Holds a user's profile: nickname, avatar, current phase and one UserPhaseInfo per phase, where
 * phase 1 maps to chuzhongInfo and phase 2 to gaozhongInfo. The static build methods create sparse
 * UserInfo objects that each set one field. The phase-specific ones first read the current user's
 * phase from UserLogic and put a new UserPhaseInfo under that phase. UserPhaseInfo carries school,
 * exam year, major and quiz for one phase, and Quiz describes one exam with its date and type
 * name.
 */
package com.vallenix.android.s.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.s.data.misc.School;

import unnamed.ArrayUtils;
import unnamed.StringUtils;
import unnamed.UserLogic;

public class UserInfo extends BaseData {

    /**
     * Boxed so an absent value stays null; getUserId turns null into 0.
     */
    private Integer userId;

    private String nickname;

    private String avatarId;

    /**
     * Null and 0 both read back as phase 1 through getPhaseId.
     */
    private Integer phaseId;

    private UserPhaseInfo gaozhongInfo;

    private UserPhaseInfo chuzhongInfo;

    private long nicknameUpdatedTime;

    @Deprecated
    public int getUserId() {
        return userId == null ? 0 : userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public int getPhaseId() {
        // Falls back to phase 1, so getCurrentInfo resolves to chuzhongInfo when no phase is set.
        if (phaseId == null || phaseId == 0) {
            return 1;
        }
        return phaseId;
    }

    public void setPhaseId(int phaseId) {
        this.phaseId = phaseId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getNicknameUpdatedTime() {
        return nicknameUpdatedTime;
    }

    public void setNicknameUpdatedTime(long nicknameUpdatedTime) {
        this.nicknameUpdatedTime = nicknameUpdatedTime;
    }

    public UserPhaseInfo getGaozhongInfo() {
        return gaozhongInfo;
    }

    /**
     * Any phase other than 1 or 2 gives null, as does a phase whose info was never set.
     */
    public UserPhaseInfo getPhaseInfo(int phaseId) {
        if (phaseId == 1) {
            return chuzhongInfo;
        } else if (phaseId == 2) {
            return gaozhongInfo;
        } else {
            return null;
        }
    }

    public void setPhaseInfo(int phaseId, UserPhaseInfo userPhaseInfo) {
        // Other phase ids are ignored and nothing is stored.
        if (phaseId == 1) {
            chuzhongInfo = userPhaseInfo;
        } else if (phaseId == 2) {
            gaozhongInfo = userPhaseInfo;
        }
    }

    public UserPhaseInfo getCurrentInfo() {
        return getPhaseInfo(getPhaseId());
    }

    @Deprecated
    public boolean isGaozhong() {
        return getPhaseId() == 2;
    }

    /**
     * Each build method starts from an empty UserInfo, so every other field stays null or zero.
     */
    public static UserInfo buildUpdateNickname(String nickname) {
        UserInfo userInfo = new UserInfo();
        userInfo.setNickname(nickname);
        return userInfo;
    }

    public static UserInfo buildUpdateAvatarId(String avatarId) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAvatarId(avatarId);
        return userInfo;
    }

    public static UserInfo buildUpdatePhase(int phaseId) {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhaseId(phaseId);
        return userInfo;
    }

    public static UserInfo buildUpdateExamYear(int examYear) {
        UserPhaseInfo userPhaseInfo = new UserPhaseInfo();
        userPhaseInfo.examYear = examYear;
        return buildUpdatePhaseInfoOfCurrentPhase(userPhaseInfo);
    }

    public static UserInfo buildUpdateSchool(int schoolId) {
        UserPhaseInfo userPhaseInfo = new UserPhaseInfo();
        School school = new School();
        school.setId(schoolId);
        userPhaseInfo.setSchool(new School[] {school});
        return buildUpdatePhaseInfoOfCurrentPhase(userPhaseInfo);
    }

    public static UserInfo buildUpdateQuiz(Quiz quiz) {
        UserPhaseInfo userPhaseInfo = new UserPhaseInfo();
        userPhaseInfo.setQuiz(quiz);
        return buildUpdatePhaseInfoOfCurrentPhase(userPhaseInfo);
    }

    public static UserInfo buildUpdateGaozhongMajor(int gaozhongMajor) {
        UserPhaseInfo userPhaseInfo = new UserPhaseInfo();
        userPhaseInfo.setMajor(gaozhongMajor);
        // Reads the signed-in user's info from the UserLogic singleton; if its phase is not 2, no
        // update is built and the caller gets null.
        UserInfo userInfo = UserLogic.getInstance().getUserInfo();
        if (userInfo.isGaozhong()) {
            return buildUpdatePhaseInfo(userInfo.getPhaseId(), userPhaseInfo);
        }
        return null;
    }

    private static UserInfo buildUpdatePhaseInfoOfCurrentPhase(UserPhaseInfo userPhaseInfo) {
        // Needs UserLogic to hold a user info; its phase, which defaults to 1, decides which slot
        // gets the new info.
        return buildUpdatePhaseInfo(UserLogic.getInstance().getUserInfo().getPhaseId(), userPhaseInfo);
    }

    private static UserInfo buildUpdatePhaseInfo(int phaseId, UserPhaseInfo userPhaseInfo) {
        UserInfo userInfo = new UserInfo();
        userInfo.setPhaseInfo(phaseId, userPhaseInfo);
        return userInfo;
    }

    public static class UserPhaseInfo extends BaseData {

        /**
         * getSchoolName reads the last entry and, in one case, the entry before it.
         */
        private School[] school;

        /**
         * Package-private so buildUpdateExamYear can set it directly; boxed so an unset year stays
         * null, which getExamYear reads as 0.
         */
        Integer examYear;

        private Integer major;

        private Quiz quiz;

        public School[] getSchool() {
            return school;
        }

        public boolean hasSchool() {
            return !ArrayUtils.isEmpty(school);
        }

        public String getSchoolName() {
            String name = null;
            if (hasSchool()) {
                // A single school gives its own name directly.
                if (school.length == 1) {
                    name = school[0].getName();
                } else {
                    School other = school[school.length - 1];
                    // Example: [A, B] with B's id -1 gives 其他(A), taken from the entry before B;
                    // if B's id is not negative but its height is 2, it gives 其他(B); otherwise it
                    // is just B's name.
                    if (other.getId() < 0) {
                        // Safe to index because this branch is reached only when there are at
                        // least two entries.
                        School ori = school[school.length - 2];
                        name = String.format("其他(%s)", ori.getName());
                    } else if (other.getHeight() > 1) {
                        name = String.format("其他(%s)", other.getName());
                    } else {
                        name = other.getName();
                    }
                }
            }
            return name;
        }

        public void setSchool(School[] school) {
            this.school = school;
        }

        public int getExamYear() {
            return examYear == null ? 0 : examYear;
        }

        public void setExamYear(int examYear) {
            this.examYear = examYear;
        }

        /**
         * Null when no quiz is set.
         */
        public String getExamDate() {
            return quiz == null ? null : quiz.getExamDate();
        }

        public int getMajor() {
            return major == null ? 0 : major;
        }

        public void setMajor(int major) {
            this.major = major;
        }

        public Quiz getQuiz() {
            return quiz;
        }

        public boolean hasQuiz() {
            return quiz != null;
        }

        public void setQuiz(Quiz quiz) {
            this.quiz = quiz;
        }
    }

    public static class Quiz extends BaseData {

        private int id;

        private String name;

        private String examDate;

        private String examTypeName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExamDate() {
            return examDate;
        }

        public String getExamTypeName() {
            return examTypeName;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses id, name and exam date only; examTypeName plays no part.
            boolean result = false;
            if (o instanceof Quiz) {
                Quiz that = (Quiz) o;
                if (this.getId() == that.getId()
                        && StringUtils.equalsNullSafe(this.getName(), that.getName())
                        && StringUtils.equalsNullSafe(this.getExamDate(), that.getExamDate())) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            // Example: name Final with type Mock gives "Final (Mock)"; a blank type gives just the
            // name.
            return StringUtils.isNotBlank(getExamTypeName())
                    ? String.format("%s (%s)", getName(), examTypeName)
                    : getName();
        }
    }
}
