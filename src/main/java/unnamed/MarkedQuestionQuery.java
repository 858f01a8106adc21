package unnamed;

import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

/**
 * Exposes the current list query's count, subject, filter, sheet and width, plus selection mode
 * and the selected row indexes.
 */
public interface MarkedQuestionQuery {
    // 总数
    int getCount();

    // 科目
    Subject getSubject();

    MarkedQuestionBaseItem.FilterType getFilterType();

    // 试卷
    int getSheetId();

    int getWidth();

    // 是否可以选择
    void setSelectable(boolean select);

    // 当前选择项
    int[] getSelectedIndexes();

    /**
     * Replaces the selected row indexes; getSelectedIndexes returns them.
     */
    void setSelectedIndexes(int[] indexes);
}
