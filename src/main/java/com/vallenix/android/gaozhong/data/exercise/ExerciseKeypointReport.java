/*
 * One node in a tree of keypoint results for an exercise: counts, scores, time and flags for the
 * node, plus links to its children and its parent. The children array is what the base class sees
 * through getChildren. Marking a node changed also marks every ancestor through the parent links,
 * so a change deep in the tree can be found from the root.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.s.data.keypoint.BaseKeypoint;

import unnamed.ArrayUtils;

public class ExerciseKeypointReport extends BaseKeypoint<ExerciseKeypointReport> {

    protected int correctCount;
    protected int questionCount;
    protected double score;
    protected double totalScore;
    protected int oldCapacity;
    protected int time;
    private boolean giantOnly;

    /**
     * Serves as both getChildren and getKeypoints; each returns this same array.
     */
    protected ExerciseKeypointReport[] keypoints;

    private int level;
    private boolean changed;
    /**
     * Not set by setKeypoints; the parent links must be wired separately for setChanged to reach
     * ancestors.
     */
    private ExerciseKeypointReport parent;

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public int getOldCapacity() {
        return oldCapacity;
    }

    public void setOldCapacity(int oldCapacity) {
        this.oldCapacity = oldCapacity;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
    
    public boolean isGiantOnly() {
        return giantOnly;
    }

    public void setGiantOnly(boolean giantOnly) {
        this.giantOnly = giantOnly;
    }

    public ExerciseKeypointReport getLastChild() {
        // Returns null both when ArrayUtils.isEmpty reports the children empty and when there are
        // none, otherwise the final element.
        return ArrayUtils.isEmpty(keypoints) ? null : keypoints[keypoints.length - 1];
    }

    @Override
    public ExerciseKeypointReport[] getChildren() {
        return keypoints;
    }

    public ExerciseKeypointReport[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(ExerciseKeypointReport[] keypoints) {
        this.keypoints = keypoints;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Sets the flag here and recursively on each parent: calling it on a grandchild marks the
     * grandchild, its parent and the root. Nothing in this class clears the flag again.
     */
    public void setChanged() {
        changed = true;
        if (parent != null) {
            parent.setChanged();
        }
    }

    public ExerciseKeypointReport getParent() {
        return parent;
    }

    public void setParent(ExerciseKeypointReport parent) {
        this.parent = parent;
    }
}
