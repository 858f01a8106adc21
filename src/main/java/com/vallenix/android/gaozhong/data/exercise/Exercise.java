/*
 * Holds one exercise's answer sheet, answers keyed by question index, version, tree id and correct
 * count, plus logic to sum answer time and to check whether every question has been answered. The
 * answer map is used as its own lock for the summing and checking loops. Question types for the
 * check come from QuestionCache, looked up by the sheet's question ids.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.HashMap;
import java.util.Map;

import unnamed.QuestionCache;
import unnamed.QuestionTypes;

public class Exercise extends BaseExercise {
    public static final int INVALID_TREE_ID = -1;

    private int version;
    private Sheet sheet;
    private int correctCount;
    private int treeId;
    /**
     * Keys are positions in the sheet's question id list, not question ids, as isAllQuestionsDone
     * shows by looking up the loop index.
     */
    private Map<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();

    public int getTotalTime() {
        // Adds up getTime of every stored answer while holding the map's lock; a null map gives 0.
        int totalTime = 0;
        if (userAnswers != null) {
            synchronized (userAnswers) {
                for (UserAnswer userAnswer : userAnswers.values()) {
                    totalTime += userAnswer.getTime();
                }
            }
        }
        return totalTime;
    }
    
    @Override
    public boolean isAllQuestionsDone(boolean isCountUnknownTypes) {
        // A null map is treated as nothing answered.
        if (userAnswers == null) {
            return false;
        }

        // The sheet must be set before this call; the infos array lines up index for index with
        // the sheet's question ids.
        QuestionInfo[] questionInfos = QuestionCache.getQuestionInfosByIds(sheet.getQuestionIds());
        synchronized (userAnswers) {
            for (int index = 0; index < questionInfos.length; index++) {
                if (!isCountUnknownTypes && (questionInfos[index] == null ||
                        !QuestionTypes.isAnyKnownType(questionInfos[index].getType()))) {
                    continue;
                }

                UserAnswer answer = userAnswers.get(index);
                if (answer == null || !answer.isDone()) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<Integer, UserAnswer> getUserAnswers() {
        // The lock is held only while the reference is read; callers get the live map itself.
        synchronized (userAnswers) {
            return userAnswers;
        }
    }

    /**
     * Replaces the map and its lock object; getTotalTime and isAllQuestionsDone accept null here.
     */
    public void setUserAnswers(Map<Integer, UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    public int getCorrectCount() {
        // Only a submitted exercise, as reported by the inherited isSubmitted, has a correct count
        // to read; otherwise a RuntimeException is thrown.
        if (!isSubmitted()) {
            throw new RuntimeException("It is not a finished Exercise");
        }
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getTreeId() {
        return treeId;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }
}
