/*
 * Data for one quiz range checkbox: its type code, its checked state and its owning group, which
 * QuizRangeGroup sets.
 */
package unnamed;

public final class QuizRangeItem {
    /** 1 为真题，2 为模拟题 */
    public int type;
    public boolean checked;  // 是否选中
    public QuizRangeGroup group;

    public QuizRangeItem(int type, boolean checked) {
        this.type = type;
        this.checked = checked;
    }
}
