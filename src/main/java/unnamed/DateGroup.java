package unnamed;

import com.vallenix.android.s.data.exercise.ExerciseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises of one day in the exercise history; its label reads today, yesterday or the date.
 */
public final class DateGroup {
    /**
     * A yyyyMMdd int, as DateUtils.toDate makes it.
     */
    final int date;
    public final List<SelectableItem<ExerciseInfo>> items = new ArrayList<SelectableItem<ExerciseInfo>>();

    DateGroup(int date) {
        this.date = date;
    }

    @Override
    public String toString() {
        int today = DateUtils.today();
        if (date == today) {
            return "今天";
        } else if (date == DateUtils.addDays(today, -1)) {
            return "昨天";
        } else if (date / 10000 == today / 10000) {
            return DateUtils.getMonth(date) + "月" + DateUtils.getDay(date) + "日";
        }
        return date / 10000 + "年" + DateUtils.getMonth(date) + "月" + DateUtils.getDay(date) + "日";
    }
}
