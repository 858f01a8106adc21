/*
 * Null-tolerant helpers for primitive and object arrays: emptiness tests, linear search, and
 * copies that add or drop one element or convert between boxed and primitive forms. Every change
 * builds a new array and leaves the input untouched; contains is built on indexOf, and the generic
 * removeAt delegates to remove.
 */
package unnamed;

import java.lang.reflect.Array;

public abstract class ArrayUtils {

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    /** Index of the first element equal to value, or -1 (also for a null array). */
    public static int indexOf(int[] array, int value) {
        if (array != null) {
            // Linear scan from the start, so with duplicates the lowest index wins: indexOf({4, 7,
            // 7}, 7) gives 1.
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean contains(int[] array, int value) {
        return indexOf(array, value) >= 0;
    }

    /** A new array: the elements of array (none when null) followed by value. */
    public static int[] append(int[] array, int value) {
        int length = array == null ? 0 : array.length;
        int[] result = new int[length + 1];
        // Skips the copy for a null or empty input, so append(null, 5) gives {5}.
        if (length > 0) {
            System.arraycopy(array, 0, result, 0, length);
        }
        result[length] = value;
        return result;
    }

    /** A new array without the element at index. */
    public static int[] removeAt(int[] array, int index) {
        // No bounds or null check here, so index must lie within a non-null array. For {1, 2, 3}
        // and index 1 the first copy takes {1}, the second copies the one element after it, giving
        // {1, 3}.
        int[] result = new int[array.length - 1];
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }

    /** A new array without the element at index; an index out of range gives the array as it is. */
    @SuppressWarnings("unchecked")
    public static <T> T[] remove(T[] array, int index, Class<T> type) {
        if (array == null || index < 0 || index >= array.length) {
            return array;
        }
        // Array.newInstance with the given class makes an array of the real element type, which a
        // generic new cannot.
        T[] result = (T[]) Array.newInstance(type, array.length - 1);
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }

    public static <T> T[] removeAt(T[] array, int index, Class<T> type) {
        return remove(array, index, type);
    }

    public static int[] toIntArray(Integer[] array) {
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Auto-unboxing, so each element must be non-null or a NullPointerException is thrown.
            result[i] = array[i];
        }
        return result;
    }

    public static Integer[] toIntegerArray(int[] array) {
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static long[] toPrimitive(Long[] array) {
        long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }
}
