/*
 * Describes an exam paper, the provinces and semesters it applies to, and its flags, all read
 * through getters only. A paper counts as a combination paper only when its combination field
 * equals TYPE_COMBINATION. The nested Province turns its examType into a localized label by
 * looking up string resources through the application context. It returns an empty string for
 * independent or unknown types.
 */
package com.vallenix.android.s.data.paper;

import android.content.Context;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.UniApplication;
import com.gaokao.shensoiagpwioqetwt.R;

public class Paper extends BaseData {
    public static final int REAL_PAPER = 1;
    public static final int MODEL_PAPER = 2;
	/**
	 * Compared only against combination, never against type, even though it has the same value 1
	 * as REAL_PAPER.
	 */
	public static final int TYPE_COMBINATION = 1;

    private int id;
    private String name;
    private String date;
    private long createdTime;
    private int courseId;
    private int type; // 1 真题 2模拟题
    private double difficulty;
    private Province[] provinces;
    private Semester[] semesters;
    private boolean recommended;
    private boolean newest; // 是否是最新的试卷


	private int combination; // 组合卷有combination=1

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public Province[] getProvinces() {
        return provinces;
    }

    public Semester[] getSemesters() {
        return semesters;
    }

    public boolean isNewest() {
        return newest;
    }

    public boolean isRecommended() {
        return recommended;
    }

	public int getCombination() {
		return combination;
	}

	/**
	 * True only when combination is exactly 1. A value of 0, or any other value, counts as an
	 * ordinary paper.
	 */
	public boolean isTypeCombination() {
		return combination == TYPE_COMBINATION;
	}

    public static class Province extends BaseData {
        private int id;//省份id
        private String name;//省份名字
        private int examType;//省份区域对应的考试类型

        private static final int TYPE_INDEPENDENT = 0;//独立命题
        private static final int TYPE_NEW_CURRICULUM_1 = 1;//新课标卷1
        private static final int Type_NEW_CURRICULUM_2 = 2;//新课标卷2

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

        public int getExamType() {
            return examType;
        }

        public void setExamType(int examType) {
            this.examType = examType;
        }

        /**
         * needSplit chooses between the quiz variant and the plain variant of each label. For
         * examType 1 with needSplit true it returns the applicable_new_curriculum_1_in_quiz
         * string. For 0, or any value other than 1 or 2, it returns an empty string, never null.
         */
        public String toExamTypeString(boolean needSplit) {
            String allText = "";
            switch (examType) {
                case TYPE_NEW_CURRICULUM_1:
                    allText = needSplit ? getContext().getResources().getString(R.string.applicable_new_curriculum_1_in_quiz) : getContext().getResources().getString(R.string.applicable_new_curriculum_1);
                    break;
                case Type_NEW_CURRICULUM_2:
                    allText = needSplit ? getContext().getResources().getString(R.string.applicable_new_curriculum_2_in_quiz) : getContext().getResources().getString(R.string.applicable_new_curriculum_2);
                    break;
                default:
                    ;
            }
            return allText;
        }

        /**
         * Takes the context from the application singleton, so this data object can look up
         * resources without being handed a context.
         */
        public Context getContext() {
            return UniApplication.getInstance2().getApplicationContext();
        }
    }

}
