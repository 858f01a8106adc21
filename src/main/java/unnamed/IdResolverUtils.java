/*
 * Fills a caller-owned array with objects matched by id, keeping the order of a given id list, and
 * parses long ids leniently. Each resolve method first indexes the items by the id their provider
 * returns. It then writes, for each position, the item with that position's id, or null when no
 * item has that id.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class IdResolverUtils {

    /**
     * Returns 0 when idStr is null or is not a valid long.
     */
    public static long parseLongSafe(String idStr) {
        long id = 0;
        try {
            id = Long.parseLong(idStr);
        } catch (Exception e) {
            // do nothing
        }
        return id;
    }

    public static <T> void resolveByIntIds(List<T> items, int[] ids, T[] managedItems, IntIdProvider<T> intIdProvider) {
        // The ids and the target array must be non-empty and of equal length.
        if (ArrayUtils.isEmpty(ids) || ArrayUtils.isEmpty(managedItems) || ids.length != managedItems.length) {
            throw new IllegalArgumentException("id array and object array must have the same size");
        }

        SparseArray<T> itemsMap = new SparseArray<T>();
        // Items that share an id overwrite earlier ones, so the last one wins.
        for (T item : items) {
            itemsMap.put(intIdProvider.getId2(item), item);
        }

        // Example: items with ids 5 and 7 and ids {7, 9} fill managedItems with the id-7 item and
        // null.
        for (int i = 0; i < managedItems.length; ++i) {
            managedItems[i] = itemsMap.get(ids[i]);
        }
    }

    public static <T> void resolveByIntIdList(List<T> items, List<Integer> ids, T[] managedItems, IntIdProvider<T> intIdProvider) {
        if (CollectionUtils.isEmpty((Collection) ids) || ArrayUtils.isEmpty(managedItems) || ids.size() != managedItems.length) {
            throw new IllegalArgumentException("id array and object array must have the same size");
        }

        SparseArray<T> itemsMap = new SparseArray<T>();
        for (T item : items) {
            itemsMap.put(intIdProvider.getId2(item), item);
        }
        Iterator<Integer> iterator = ids.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            managedItems[i++] = itemsMap.get(iterator.next().intValue());
        }
    }

    public static <T> void resolveByLongIdList(List<T> items, List<Long> ids, T[] managedItems, LongIdProvider<T> longIdProvider) {
        if (CollectionUtils.isEmpty((Collection) ids) || ArrayUtils.isEmpty(managedItems) || ids.size() != managedItems.length) {
            throw new IllegalArgumentException("id array and object array must have the same size");
        }

        // Long ids can't be SparseArray int keys, so a HashMap indexes the items here.
        Map<Long, T> itemsMap = new HashMap<Long, T>();
        for (T item : items) {
            itemsMap.put(longIdProvider.getLongId(item), item);
        }
        int i = 0;
        for (Long id : ids) {
            managedItems[i++] = itemsMap.get(id);
        }
    }
}
