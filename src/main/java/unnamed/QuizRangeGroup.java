/*
 * Groups quiz range items under one default range with a selected flag. The constructor points
 * each item's group back at this group, replacing any earlier group.
 */
package unnamed;

import com.vallenix.android.s.data.misc.QuizRange;

public final class QuizRangeGroup {
    public QuizRange.DefaultRange range;
    QuizRangeItem[] items;
    boolean selected;

    public QuizRangeGroup(QuizRange.DefaultRange range, QuizRangeItem[] items, boolean selected) {
        this.range = range;
        this.items = items;
        this.selected = selected;
        for (QuizRangeItem item : items) {
            item.group = this;
        }
    }
}
