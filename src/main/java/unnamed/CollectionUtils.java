package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List, array and map helpers that accept null; several methods are aliases of one another.
 */
public abstract class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static <T> List<T> nullToEmpty(List<T> list) {
        // The returned empty list cannot be changed, so adding to it throws.
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static <T> List<T> nullToEmpty(T[] array) {
        // Arrays.asList is fixed in size and backed by the array, so writes go through to it.
        return array == null ? Collections.<T>emptyList() : Arrays.asList(array);
    }

    /**
     * A null list or a negative index gives false rather than throwing.
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isIndexValid(List<?> list, int index) {
        return isValidIndex(list, index);
    }

    /** The element at index, or defaultValue when the list is null or the index is out of range. */
    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        return isValidIndex(list, index) ? list.get(index) : defaultValue;
    }

    public static <T> T get(List<T> list, int index, T defaultValue) {
        return getOrDefault(list, index, defaultValue);
    }

    /** The element at index, or null when the array is null or the index is out of range. */
    public static <T> T getAt(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    public static <T> T getOrNull(T[] array, int index) {
        return getAt(array, index);
    }

    public static <T> T getSafely(T[] array, int index) {
        return getAt(array, index);
    }

    /** The value at index, or 0 when the array is null or the index is out of range. */
    public static int getAt(int[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : 0;
    }

    public static int getIntAt(int[] array, int index) {
        return getAt(array, index);
    }

    /** Appends count elements of src, from start on, to dst. */
    public static <T> void copyRange(List<T> src, List<T> dst, int start, int count) {
        // subList throws IndexOutOfBoundsException when start + count is past the end of src; the
        // range is copied in one call.
        dst.addAll(src.subList(start, start + count));
    }

    /** Removes in place every element the filter does not accept. */
    public static <T> void filter(List<T> list, ItemFilter<T> filter) {
        // Removing through the iterator keeps the walk valid; removing from the list inside a
        // for-each would throw ConcurrentModificationException. The list must support remove.
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (!filter.accept(it.next())) {
                it.remove();
            }
        }
    }

    public static String[] split(String s, String separator) {
        return StringUtils.split(s, separator);
    }

    public static int[] splitToInts(String s, String separator) {
        // Every token must parse as an int, as in toIntArray.
        return toIntArray(StringUtils.split(s, separator));
    }

    public static List<Integer> toIntegerList(String[] items) {
        return toList(toIntArray(items));
    }

    /**
     * Each item is trimmed first, so " 3" gives 3; a null item or text that is not a number
     * throws.
     */
    public static int[] toIntArray(String[] items) {
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Integer.parseInt(items[i].trim());
        }
        return result;
    }

    public static int[] toIntArray(Collection<Integer> c) {
        int[] result = new int[c.size()];
        int i = 0;
        for (Integer value : c) {
            // A null element throws NullPointerException when it is unboxed.
            result[i++] = value;
        }
        return result;
    }

    public static Integer[] toArray(List<Integer> list) {
        return list.toArray(new Integer[list.size()]);
    }

    public static boolean[] toBooleanArray(List<Boolean> list) {
        boolean[] result = new boolean[list.size()];
        for (int i = 0; i < result.length; i++) {
            // A null element throws NullPointerException when it is unboxed.
            result[i] = list.get(i);
        }
        return result;
    }

    public static List<Integer> toList(int[] array) {
        List<Integer> list = new ArrayList<Integer>(array.length);
        for (int value : array) {
            list.add(value);
        }
        return list;
    }

    /** A modifiable list of the array's elements; empty for null. */
    public static <T> List<T> toList(T[] array) {
        // Copied into a new ArrayList, so the result can grow and writes do not reach the array,
        // unlike nullToEmpty.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static <T> List<T> toKeypointList(T[] array) {
        return toList(array);
    }
}
