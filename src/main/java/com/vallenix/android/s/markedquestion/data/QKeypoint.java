/*
 * A node of the marked-question keypoint tree that plugs into BaseKeypoint as its own node type,
 * so children are QKeypoint arrays.
 */
package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.s.data.keypoint.BaseKeypoint;

/**
 * A keypoint of the marked-question tree: the marked question ids under it and how many entries
 * they make.
 */
public class QKeypoint extends BaseKeypoint<QKeypoint> {
    private int level;
    /**
     * count has no setter here, while itemCount and questionIds can be replaced by callers.
     */
    private int count;
    private int itemCount;
    private int[] questionIds;
    /**
     * Only read here; nothing in this class sets it.
     */
    private boolean hidden;
    /**
     * Stays null until setChildren is called or the data fills it.
     */
    private QKeypoint[] children;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public QKeypoint[] getChildren() {
        return children;
    }

    public void setChildren(QKeypoint[] children) {
        this.children = children;
    }

    public int getCount() {
        return count;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(int[] questionIds) {
        this.questionIds = questionIds;
    }

    public boolean isHidden() {
        return hidden;
    }
}
