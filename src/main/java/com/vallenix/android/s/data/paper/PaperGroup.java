/*
 * A named, typed group of papers with its paper count and a list of tuples. Each tuple pairs a
 * course and a grade and carries a name and a combination flag. Tuples have setters for course,
 * grade and combination, while the group only has getters.
 */
package com.vallenix.android.s.data.paper;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A group of papers (e.g. a grade's finals) split into course and grade tuples.
 */
public class PaperGroup extends BaseData {
    private String groupName;
    private int groupType;
    private int paperCount;
    private List<GroupTuple> tuples;

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getPaperCount() {
        return paperCount;
    }

    public List<GroupTuple> getTuples() {
        return tuples;
    }

    /**
     * The papers of one course in one grade; combination 1 marks combined papers.
     */
    public static class GroupTuple extends BaseData {
        private String name;
        private int courseId;
        private int gradeId;
        private int combination;

        public String getName() {
            return name;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public int getCombination() {
            return combination;
        }

        public void setCombination(int combination) {
            this.combination = combination;
        }

        /**
         * True only when combination equals Paper.TYPE_COMBINATION; any other value, including an
         * unset field, reads as not combined.
         */
        public boolean isTypeCombination() {
            return combination == Paper.TYPE_COMBINATION;
        }
    }
}
