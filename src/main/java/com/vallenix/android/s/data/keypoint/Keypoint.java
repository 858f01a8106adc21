/*
 * Holds one knowledge point as a node in a tree, with its child nodes, its question counts, the
 * settings for requesting a set of questions, and flags that narrow which questions are chosen.
 * The children are kept in a plain array that may be null. getChildrenCount and getFirstChild
 * treat a null array the same as an empty one, so callers can walk the tree without checking for
 * null.
 */
package com.vallenix.android.s.data.keypoint;

public class Keypoint extends BaseKeypoint<Keypoint> {
    // 答题卡类型
    public static final int REQUEST_TYPE_QUESTION = 0; //题干
    public static final int REQUEST_TYPE_GIANT = 1; //巨人肩膀
    public static final int REQUEST_TYPE_MATERIAL = 2;//材料
    private int parentId;
    private int level;
    private String desc;
    private int count; // 当前知识点的题目个数
    private int answerCount;//总共完成题目
    // 请求的题目个数
    private int requestNum;
    // 请求类型，见 REQUEST_TYPE_*
    private int requestType;

    /**
     * Protected, so subclasses can reach the array directly. A null array means the node has no
     * children.
     */
    protected Keypoint[] children;

    private boolean isSmart;// 是否智能出题
    private boolean giantOnly;// 出题时只考虑巨人肩膀题
    private boolean choiceOnly;// 出题时只考虑选择题
    private boolean additional; //是否是附加的知识点

    private ProgressReport[] progresses;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Overrides the BaseKeypoint accessors so that the level is stored in this class's own field.
     */
    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public Keypoint[] getChildren() {
        return children;
    }

    public void setChildren(Keypoint[] children) {
        this.children = children;
    }

    /**
     * Returns 0 for a null array, so a node with no children array and a node with an empty array
     * look the same to callers.
     */
    public int getChildrenCount() {
        return children == null ? 0 : children.length;
    }

    /**
     * Returns null when there are no children, whether the array is null or empty. For children
     * {a, b} it returns a.
     */
    public Keypoint getFirstChild() {
        if (getChildrenCount() > 0) {
            return children[0];
        }

        return null;
    }

    public boolean isSmart() {
        return isSmart;
    }

    public void setSmart(boolean isSmart) {
        this.isSmart = isSmart;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }

    public void setGiantOnly(boolean giantOnly) {
        this.giantOnly = giantOnly;
    }

    public boolean isChoiceOnly() {
        return choiceOnly;
    }

    public void setChoiceOnly(boolean choiceOnly) {
        this.choiceOnly = choiceOnly;
    }

    public boolean isAdditional() {
        return additional;
    }

    public ProgressReport[] getProgresses() {
        return progresses;
    }

    public void setProgresses(ProgressReport[] progresses) {
        this.progresses = progresses;
    }

}
