/*
 * Keeps a positional list of ids and a parallel list of loaded items, and decides for each request
 * which nearby positions still need data. getItem and loadItem ask the subclass's findIdsToFetch
 * for positions, fill whatever the local cache returns through fillItems, and stamp the rest in
 * fetchTimes so they are not requested again within 30 seconds. Those remaining positions then go
 * to fetchInBackground or fetchItems. Fetched results come back through storeItems, which fills
 * items and passes them on to cacheItems. One reentrant read/write lock guards ids, items,
 * fetchTimes and indexesById, and reloadIds must run before any accessor, since ids stays null
 * until then.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.json.IJsonable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 预载入器
 * 
 * 使用ReentrantReadWriteLock保护下列变量的读操作和写操作.
 * <pre>
 * ids
 * items
 * fetchTimes
 * indexesById
 * </pre>
 */
public abstract class BasePrefetcher<T extends IJsonable> {
    /** items[i]代表第i号的完整数据. */
    protected List<T> items;
    /** ids[i]代表第i号的id. */
    protected List<Integer> ids;
    /**
     * Reentrant, so public methods can call the locked helpers while already holding the write
     * lock. A thread holding the write lock may also take the read lock, which getItem relies on
     * when getIdsInRange runs inside its write section.
     */
    protected ReadWriteLock lock = new ReentrantReadWriteLock();
    protected Lock readLock = lock.readLock();
    protected Lock writeLock = lock.writeLock();
    /**
     * Maps each id value to every position where it appears and is rebuilt whole by reloadIds; for
     * ids [7, 9, 7] it holds 7 → [0, 2] and 9 → [1].
     */
    private SparseArray<int[]> indexesById = new SparseArray<int[]>();
    /**
     * Keyed by id value, not by position, so positions that share an id share one timestamp.
     * Values are System.currentTimeMillis() readings set by markFetched and removed once data
     * arrives.
     */
    private SparseArray<Long> fetchTimes = new SparseArray<Long>();
    
    /**
     * 载入id列表
     */
    protected abstract List<Integer> loadIds();

    /**
     * 获得要获取的位置的列表.<br>
     * <li>支持一次获得多项.
     * <li>不应该取已经缓存的项目,或者最近被获取过的项目.
     * 
     * @param index 目标位置
     * @param force 为false时,若附近的项目都已载入或最近获取过则返回null
     * @return 要获取的位置列表
     */
    protected abstract List<Integer> findIdsToFetch(int index, boolean force);
    
    /**
     * 从缓存层面获取items。 
     * 
     * @param ids 从findIdsToFetch获取到的索引列表.
     */
    protected abstract T[] loadCachedItems(List<Integer> ids);
    
    /**
     * 从服务器获取items. 
     * <p>支持一次获得多项.
     * <p>抛出异常可以由调用者捕获
     * 
     * @param ids 从findIdsToFetch获取到的索引列表.
     */
    protected abstract void fetchItems(List<Integer> ids) throws RequestAbortedException;
    
    /**
     * 把item缓存下来，以便下次快速获取。
     * @param items 从服务器获取到的并按顺序存储的items。
     */
    protected abstract void cacheItems(T[] items);
    
    /**
     * 在后台获取items.
     * 
     * @param ids 需要后台下载item的id的本地坐标
     */
    protected abstract void fetchInBackground(List<Integer> ids);
    
    /**
     * 删除某一项时调用.
     */
    protected abstract void onItemRemoved(int index);

    /**
     * Called only through saveState, already under the read lock; onRestoreState below is called
     * through restoreState under the write lock.
     */
    protected abstract void onSaveState(Bundle outState);

    protected abstract void onRestoreState(Bundle savedInstanceState);
    
    /**
     * 保存状态，例如items等项。
     */
    public final void saveState(Bundle outState) {
        readLock.lock();
        try {
            onSaveState(outState);
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * 恢复状态
     */
    public final void restoreState(Bundle savedInstanceState) {
        writeLock.lock();
        try {
            onRestoreState(savedInstanceState);
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * 更新ids信息，例如从数据源重新加载ids。
     */
    protected final void reloadIds() {
        writeLock.lock();
        try {
            // Items are created null-filled only on the first load. When items already exist
            // (passed in or restored), their size must equal the new ids size, or an
            // IllegalArgumentException is thrown and finally releases the lock.
            ids = loadIds();
            if (items == null) {
                items = new ArrayList<T>(ids.size());
                for (int i = 0; i < ids.size(); ++i) {
                    items.add(null);
                }
            }
            if (ids.size() != items.size()) {
                throw new IllegalArgumentException("ids and data size doesn't match");
            }
            // Rebuilt from scratch each time so that positions shifted by removeItem leave no
            // stale entries; the positions of a repeated id are gathered in ascending order.
            indexesById.clear();
            for (int i = 0; i < ids.size(); ++i) {
                int[] ints = indexesById.get(ids.get(i));
                if (null == ints) {
                    ints = new int[] { i };
                } else {
                    ints = ArrayUtils.append(ints, i);
                }
                indexesById.put(ids.get(i), ints);
            }
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * 返回最近30秒内是否已经获取过
     */
    protected final boolean isFetchedRecently(int id) {
        readLock.lock();
        try {
            // The parameter is a position, and the stamp is looked up by the id value stored
            // there. With a stamp set at t, the result is true until t + 29,999 ms and false from
            // t + 30,000 ms.
            Long t = fetchTimes.get(ids.get(id));
            if (t != null) {
                if (System.currentTimeMillis() - t < 30 * 1000) {
                    return true;
                }
            }
            return false;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 标记为已经从服务器获得
     */
    private void markFetched(List<Integer> ids) {
        writeLock.lock();
        try {
            // All positions get one shared timestamp. Writing through this.ids.get(id) keys the
            // map by id value, since the parameter list holds positions and shadows the field.
            long t = System.currentTimeMillis();
            for (int id : ids) {
                fetchTimes.put(this.ids.get(id), t);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 获得将从服务器获取的id列表。
     */
    private List<Integer> getIdsInRange(int id, boolean force) {
        // Runs the subclass's window search under the read lock; when called from getItem or
        // loadItem the write lock is already held, so this only adds a read hold.
        readLock.lock();
        try {
            return findIdsToFetch(id, force);
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * 获得item,没有载入的项目在后台获取
     */
    public final T getItem(int id) {
        // The write lock is held across the check, the cache fill and the stamping, so two threads
        // cannot both decide to start the same fetch.
        writeLock.lock();
        try {
            // With force false the result is null when every nearby position is loaded or was
            // fetched recently, so repeated calls for the same area do nothing.
            List<Integer> ids = getIdsInRange(id, false);
            if (!CollectionUtils.isEmpty(ids)) {
                T[] items = loadCachedItems(ids);
                // fillItems returns the positions the cache had nothing for, and only those are
                // stamped and sent to the background.
                ids = fillItems(ids, items);
                if (!CollectionUtils.isEmpty(ids)) {
                    // Stamping before fetchInBackground keeps calls in the next 30 seconds from
                    // queueing the same positions again.
                    markFetched(ids);
                    fetchInBackground(ids);
                }
            }
        } finally {
            writeLock.unlock();
        }
        
        // The item is read after the write lock is released. It stays null until a background
        // fetch stores it, so callers must handle null.
        readLock.lock();
        try {
            if (items.get(id) == null) {
                return null;
            } else {
                return items.get(id);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 强制读取一个item
     * @throws RequestAbortedException 
     */
    public final T loadItem(int id) throws RequestAbortedException {
        T item;
        
        // Fast path: an already loaded item is returned without taking the write lock; null is the
        // default for a missing entry.
        readLock.lock();
        try {
            item = CollectionUtils.get(items, id, null);
        } finally {
            readLock.unlock();
        }
        
        if (item != null) {
            return item;
        }
        
        writeLock.lock();
        try {
            // Force true skips the "all nearby loaded or recent" check. fetchItems then runs on
            // the calling thread while the write lock is held, so other threads' reads and writes
            // wait until the request ends.
            List<Integer> ids = getIdsInRange(id, true);
            if (!CollectionUtils.isEmpty(ids)) {
                T[] items2 = loadCachedItems(ids);
                ids = fillItems(ids, items2);
                if (!CollectionUtils.isEmpty(ids)) {
                    markFetched(ids);
                    fetchItems(ids);
                }
                // Read again after the fetch and still null if neither the cache nor the server
                // produced the item. A RequestAbortedException from fetchItems propagates after
                // finally releases the lock.
                return CollectionUtils.get(items, id, null);
            }
        } finally {
            writeLock.unlock();
        }
        // Reached when findIdsToFetch returned null or an empty list, for example when the
        // position was fetched within the last 30 seconds and so is excluded.
        return null;
    }
    
    /**
     * 保存从服务器获取到的items。
     * @param ids1 需要填充入items的id本地坐标
     */
    protected final void storeItems(List<Integer> ids1, T[] items2) {
        writeLock.lock();
        try {
            writeLock.lock();
            try {
                // Clears the stamps of every requested position, including those the server
                // returned null for, so they can be requested again at once.
                for (int id : ids1) {
                    fetchTimes.remove(ids.get(id));
                }
            } finally {
                writeLock.unlock();
            }
            // Fills items at those positions, then passes the whole array, nulls included, to
            // cacheItems.
            fillItems(ids1, items2);
            cacheItems(items2);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 拉取item后，填充数据并清除最近获取记录.<br>
     * 因此能去掉最近获取项目,继续后台下载没有拿到的题目数据.
     * 
     * @param ids1 需要填充入items的id本地坐标 
     * @param items2 对应index的内容,可能有null值,表示没有成功.
     * @return 没有成功获取的id
     */
    protected final List<Integer> fillItems(List<Integer> ids1, T[] items2) {
        writeLock.lock();
        try {
            // Returns null when there are no positions, and returns the input unchanged when no
            // data was given (for example when loadCachedItems returned null), so callers treat
            // every position as still missing.
            if (CollectionUtils.isEmpty(ids1)) {
                return null;
            }
            if (ArrayUtils.isEmpty(items2)) {
                return ids1;
            }
            // items2[k] must belong to ids1[k]; a length mismatch throws IllegalArgumentException.
            if (ids1.size() != items2.length) {
                throw new IllegalArgumentException("indexes and data size doesn't match");
            }
            List<Integer> aids1 = new LinkedList<Integer>();
            // Example: ids1 [4, 5, 6] with items2 [a, null, c] sets items[4] = a and items[6] = c,
            // clears their stamps, and returns [5].
            for (int i = 0, j = 0; i < ids1.size(); ++i) {
                final T m = items2[j++];
                if (m != null) {
                    items.set(ids1.get(i), m);
                    fetchTimes.remove(ids.get(ids1.get(i)));
                } else {
                    aids1.add(ids1.get(i));
                }
            }
            ids1 = aids1;
        } finally {
            writeLock.unlock();
        }
        return ids1;
    }
    
    /**
     * ==================================================================
     * 以下是简单的访问方法
     * ==================================================================
     */
    /** 返回这个位置上的id. */
    public final Integer getId(int id) {
        readLock.lock();
        try {
            return CollectionUtils.get(ids, id, null);
        } finally {
            readLock.unlock();
        }
    }
    
    /** 返回ids {@link #ids}. */
    public final List<Integer> getIds() {
        readLock.lock();
        try {
            // Returns the list itself, not a copy; the read lock covers only reading the field.
            return ids;
        } finally {
            readLock.unlock();
        }
    }

    /** 返回id的indexes列表 */
    public final int[] getIndexes(int id) {
        readLock.lock();
        try {
            // Null for an id that appears at no position.
            return indexesById.get(id);
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * 转换为不重复的id列表.<br> 
     * 相同id的项目只取第一个.
     * <p>取得数据后需要用{@link #alignItems}按原始位置还原.
     * 
     * @param allIds id坐标列表
     * @return 按首次出现顺序排列的不重复id列表
     */
    protected final List<Integer> toDistinctIds(List<Integer> allIds) {
        List<Integer> distinctIds;
        readLock.lock();
        try {
            distinctIds = new LinkedList<Integer>();
            Set<Integer> set = new HashSet<Integer>();
            // The input holds positions and the output holds id values: with ids [7, 9, 7] and
            // allIds [0, 1, 2] the result is [7, 9], in first-occurrence order.
            for (int id : allIds) {
                int x = ids.get(id);
                if (!set.contains(x)) {
                    distinctIds.add(x);
                    set.add(x);
                }
            }
        } finally {
            readLock.unlock();
        }
        return distinctIds;
    }

    /** 由于{@link #toDistinctIds}结果可能导致错位,需要该方法按照本地坐标对应的id还原位置. */
    @SuppressWarnings("unchecked")
    protected final T[] alignItems(List<Integer> indexes, List<Integer> distinctIds, T[] array, Class<T> itemClass) {
        // Equal lengths mean no duplicates were dropped, so the array is returned as is. Otherwise
        // each position finds its id's slot in distinctIds: indexes [0, 1, 2], ids [7, 9, 7],
        // distinctIds [7, 9] and array [A, B] give [A, B, A]. The array must be ordered like
        // distinctIds; SparseIntArray.get returns 0 for an id missing from distinctIds.
        if (indexes.size() != array.length) {
            SparseIntArray positions = new SparseIntArray();
            for (int i = 0; i < distinctIds.size(); ++i) {
                positions.put(distinctIds.get(i), i);
            }
            T[] aligned = (T[]) Array.newInstance(itemClass, indexes.size());
            for (int i = 0; i < indexes.size(); ++i) {
                aligned[i] = array[positions.get(ids.get(indexes.get(i)))];
            }
            return aligned;
        } else {
            return array;
        }
    }
    
    /** 由于{@link #toDistinctIds}结果可能导致错位,需要该方法按照原始排序还原位置. */
    @SuppressWarnings("unchecked")
	public static <T> T[] alignArray(List<Integer> oIds, List<Integer> dIds, T[] array, Class<T> T) {
        // Same as alignItems, except oIds already holds id values rather than positions: oIds [7,
        // 9, 7], dIds [7, 9] and array [A, B] give [A, B, A].
        if (oIds.size() != array.length) {
            SparseIntArray map3 = new SparseIntArray();
            for (int i = 0; i < dIds.size(); ++i) {
                map3.put(dIds.get(i), i);
            }
            T[] aq = null;
            aq = (T[]) Array.newInstance(T, oIds.size());
            for (int i = 0; i < oIds.size(); ++i) {
                aq[i] = array[map3.get(oIds.get(i))];
            }
            return aq;
        } else {
            return array;
        }
    }

    /**
     * 返回列表的大小.
     */
    public final int getSize() {
        readLock.lock();
        try {
            return ids.size();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 删除items的一项。
     */
    public final void removeItem(int id) {
        writeLock.lock();
        try {
            // Order matters here. The subclass drops its per-position data first, then items, so
            // that the sizes match when reloadIds rebuilds ids; a mismatch would throw
            // IllegalArgumentException. Positions after the removed one shift down by one.
            onItemRemoved(id);
            items.remove(id);
            reloadIds();
        } finally {
            writeLock.unlock();
        }
    }
}
