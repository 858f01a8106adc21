package unnamed;

import com.vallenix.android.s.data.exercise.ExerciseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the pages of the exercise history, newest first, by the day each exercise was last
 * updated; a page may continue the last day of the page before.
 */
public final class ExerciseGrouper {
    public final List<DateGroup> groups = new ArrayList<DateGroup>();

    /**
     * Call this before the first page of a refresh, or the new page continues the old last day.
     */
    public void clearGroups() {
        groups.clear();
    }

    public void groupExercises(List<ExerciseInfo> exercises) {
        for (ExerciseInfo exercise : exercises) {
            int date = DateUtils.toDate(exercise.getUpdatedTime());
            // Only the last group is checked, so this relies on newest-first order. The same day
            // after a gap would start a second group.
            DateGroup group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (group == null || group.date != date) {
                group = new DateGroup(date);
                groups.add(group);
            }
            // The row carries its day's label, which the pinned section header shows.
            group.items.add(new SelectableItem<ExerciseInfo>(exercise, group.toString(), 1, false, true, true));
        }
    }
}
