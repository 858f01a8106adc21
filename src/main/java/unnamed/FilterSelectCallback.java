/*
 * Lets the filter dialog read per-row counts and the current filter type, and report the newly
 * chosen type.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;

public interface FilterSelectCallback {
    public int getCountAt(int position);
    public FilterType getFilterType();
    public void setFilterType(FilterType type);
}
