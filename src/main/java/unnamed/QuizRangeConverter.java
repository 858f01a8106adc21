package unnamed;

import android.util.SparseArray;

import com.vallenix.android.s.data.misc.QuizRange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Turns the exam ranges between the API form (ranges, each with its type ids) and the selection
 * the settings screen edits (type ids by range id).
 */
public abstract class QuizRangeConverter {

    /**
     * A null array gives an empty map. A repeated range id keeps only the last range's types.
     * Repeated type ids collapse into one.
     */
    public static SparseArray<Set<Integer>> toRangeMap(QuizRange.Range[] ranges) {
        SparseArray<Set<Integer>> map = new SparseArray<Set<Integer>>();
        if (ranges != null) {
            for (QuizRange.Range range : ranges) {
                Set<Integer> types = new HashSet<Integer>();
                for (int type : range.getTypes()) {
                    types.add(type);
                }
                map.put(range.getId(), types);
            }
        }
        return map;
    }

    /** The ranges that have at least one type selected. */
    public static QuizRange.Range[] toRangeArray(SparseArray<Set<Integer>> map) {
        List<QuizRange.Range> ranges = new ArrayList<QuizRange.Range>();
        // SparseArray iterates by ascending key, so the ranges come out sorted by id. The order of
        // types within a range follows the HashSet and is not fixed.
        for (int i = 0; i < map.size(); i++) {
            Set<Integer> types = map.valueAt(i);
            if (!CollectionUtils.isEmpty(types)) {
                ranges.add(new QuizRange.Range(map.keyAt(i), CollectionUtils.toIntArray(types)));
            }
        }
        return ranges.toArray(new QuizRange.Range[ranges.size()]);
    }

    /**
     * Locale.US keeps the decimal point a "." on every device; for example, 12.34 gives "12.3".
     */
    public static String formatOneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
