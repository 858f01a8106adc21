package unnamed;

/**
 * Same contract as AnswerCardSource; positions are global across all sections.
 */
public abstract class AnswerCardDelegate {

    /**
     * 答题卡数据分栏
     */
    public abstract int getSectionCount(int sectionIndex);

    /**
     * 答题卡数据分栏标题
     */
    public abstract String getTitle(int sectionIndex);

    /**
     * 获取AnswerItem
     *
     * @param position item position
     */
    public abstract AnswerItem getAnswerItem(int position);

    /**
     * 答题卡可用
     */
    public abstract boolean isAvailable();

    /**
     * 选择了某题
     *
     * @param position index of that question
     */
    public abstract void onItemSelected(int position);

}
