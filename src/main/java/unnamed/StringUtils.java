/*
 * Null-tolerant string helpers. A null text counts as empty or blank, and split and join return an
 * empty array or string for it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Blank means empty after trim, so a text of only spaces or control characters counts as
        // blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** null becomes "", other text is trimmed. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** Keeps the first length characters and marks the cut with an ellipsis. */
    public static String truncate(String s, int length) {
        if (s == null || s.length() <= length) {
            return s;
        }
        // A negative length keeps nothing. For example, truncate("abcdef", 3) gives "abc…" and
        // truncate("ab", -1) gives "…".
        return s.substring(0, Math.max(length, 0)) + "\u2026";
    }

    /** Splits on the literal separator, dropping empty pieces. */
    public static String[] split(String s, String separator) {
        List<String> parts = new ArrayList<String>();
        if (s != null) {
            int start = 0;
            // Each piece before a separator is added only when it is non-empty. For example,
            // split("a,,b,", ",") adds "a", skips the empty piece at index 2, adds "b", and finds
            // nothing after index 5, giving [a, b].
            for (int end; (end = s.indexOf(separator, start)) >= 0; start = end + separator.length()) {
                if (end > start) {
                    parts.add(s.substring(start, end));
                }
            }
            // The text after the last separator is kept when any is left.
            if (start < s.length()) {
                parts.add(s.substring(start));
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String join(Collection<?> items, String separator) {
        return join(items, separator, null, null);
    }

    /** Joins the items; each is put between prefix and suffix when they are not null. */
    public static String join(Collection<?> items, String separator, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            // The flag puts the separator only between items, and a null item appears as "null".
            // For example, join([1, 2], ",", "[", "]") gives "[1],[2]".
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(prefix == null ? "" : prefix).append(item).append(suffix == null ? "" : suffix);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        // A null array gives an empty string, as a null collection does.
        return items == null ? "" : join(Arrays.asList(items), separator);
    }

    public static String join(int[] items, String separator) {
        return join(items, separator, null, null);
    }

    public static String join(int[] items, String separator, String prefix, String suffix) {
        // The ints are boxed into a list so that the collection join does the work.
        List<Integer> list = new ArrayList<Integer>();
        if (items != null) {
            for (int item : items) {
                list.add(item);
            }
        }
        return join(list, separator, prefix, suffix);
    }
}
