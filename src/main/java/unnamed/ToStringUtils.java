package unnamed;

import java.util.Collection;

/**
 * Writes ids as an SQL value list, e.g. {1, 2, 3} as "(1,2,3)".
 */
public abstract class ToStringUtils {

    public static String formatArray(int[] ids) {
        return "(" + StringUtils.join(ids, ",") + ")";
    }

    /**
     * Elements appear in the collection's iteration order.
     */
    public static String formatCollection(Collection<?> ids) {
        return "(" + StringUtils.join(ids, ",") + ")";
    }
}
