package unnamed;

/**
 * index selects a question and indexInGroup selects a sub-question within it.
 */
public abstract class QuestionPager {
    /**
     * set the current question item to pager
     *
     * @param index        the index of question
     * @param indexInGroup the index of subquestion
     * @param animate      whether to animate
     */
    public abstract void setPosition(int index, int indexInGroup, boolean animate);

    /**
     * @return the position of current page
     */
    public abstract int getCurrentPage();

    /**
     * @return indexes for question was answered
     */
    public abstract int[] getAnsweredIndexes();

    /**
     * total count of questions
     */
    public abstract int getTotalCount();

    /**
     * 答题卡页数
     */
    public abstract int getPageCount();
}
