/*
 * Exercise state whose id is a String: owner, timestamps, status, version, answers keyed by
 * Integer, sheet, counts, quiz id and tree id. There are only getters, so no field can be changed
 * through this class's methods.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.HashMap;
import java.util.Map;

public class ExerciseWithStringId extends BaseData {

    private String id;
    private int userId;
    private long updatedTime;
    private int status;
    private int version;
    /**
     * Starts as an empty map rather than null; getUserAnswers returns this live map with no lock
     * or copy.
     */
    private Map<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();
    private long currentTime;
    private Sheet sheet;
    private int correctCount;
    private int finishCount;
    private int quizId;
    private int treeId;

    public String getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    public Map<Integer, UserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getQuizId() {
        return quizId;
    }

    public int getTreeId() {
        return treeId;
    }
}
