/*
 * Keeps one UbbSelectorPair per key, which LogUtils.simpleNameOf derives from a Context, and
 * creates each pair on demand. It also keeps per-key boolean overrides that are copied into each
 * new pair's editingNote. getSelectorPair checks the map without locking and takes the write lock
 * only to create or replace a pair, checking again inside the lock. removeForContext and clearAll
 * drop pairs, overrides and the matching UbbViewHolder references together under that lock. The
 * bulk setters change fields on every cached pair without taking it.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UbbSelectorCache {

    /**
     * Null until the first lookup, and null again after clearAll, so the next lookup rebuilds it.
     */
    private static Map<String, UbbSelectorPair> selectorPairs;

    private static Map<String, Boolean> flagOverrides = new HashMap<String, Boolean>();

    /**
     * Only the write half of the read-write lock is used, so it acts as a plain mutual-exclusion
     * lock.
     */
    private static ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();

    public static UbbSelectorPair getSelectorPair(Context context) {
        String key = LogUtils.simpleNameOf(context);

        // premise check
        if (selectorPairs == null || !selectorPairs.containsKey(key) || !selectorPairs.get(key).isOwnedBy(context)) {

            // A pair whose key matches but which isOwnedBy says belongs to another context is
            // replaced, and the older pair drops out of the map.
            writeLock.lock();

            try {
                if (selectorPairs == null) {
                    selectorPairs = new HashMap<String, UbbSelectorPair>();
                }

                final UbbSelectorPair selectorPair = selectorPairs.get(key);
                if (selectorPair == null || !selectorPair.isOwnedBy(context)) {
                    final UbbSelectorPair pair = new UbbSelectorPair(context);
                    final Boolean flag = flagOverrides.get(key);
                    if (flag != null) pair.editingNote = flag;
                    selectorPairs.put(key, pair);
                    return pair;
                }
                return selectorPair;
            } finally {
                writeLock.unlock();
            }

        }

        // On the fast path the pair comes straight from the map without the lock.
        return selectorPairs.get(key);
    }

    /**
     * Calls reset on each pair but keeps every pair cached.
     */
    public static void invalidateAll() {
        if (selectorPairs != null) {
            for (UbbSelectorPair pair : selectorPairs.values()) {
                pair.reset();
            }
        }
    }

    public static void removeForContext(Context context) {
        if (selectorPairs == null && flagOverrides == null) return;

        writeLock.lock();

        try {
            if (selectorPairs != null) {
                // The keys are copied into an array first, so removing entries does not disturb
                // iteration over the live key set.
                for (String key : selectorPairs.keySet().toArray(new String[0])) {
                    if (selectorPairs.get(key).isOwnedBy(context)) {
                        selectorPairs.remove(key);
                    }
                }
            }

            UbbViewHolder.getInstance().releaseForContext(context);

            if (flagOverrides != null) {
                String key = LogUtils.simpleNameOf(context);
                flagOverrides.remove(key);
            }
        } finally {
            writeLock.unlock();
        }
    }

    public static void clearAll() {
        if (selectorPairs == null && flagOverrides == null) return;

        writeLock.lock();

        try {
            if (selectorPairs != null) {
                selectorPairs.clear();
            }

            UbbViewHolder.getInstance().reset();

            if (flagOverrides != null) {
                flagOverrides.clear();
            }
        } finally {
            // Inside finally, so the map is nulled even if clearing the view holder throws.
            selectorPairs = null;
            writeLock.unlock();
        }
    }

    /**
     * The override stays for the key, so a pair that getSelectorPair creates later also gets it.
     */
    public static void setFlagForContext(Context context, boolean flag) {
        String key = LogUtils.simpleNameOf(context);
        flagOverrides.put(key, flag);
        if (selectorPairs != null) {
            UbbSelectorPair pair = selectorPairs.get(key);
            if (pair != null && pair.isOwnedBy(context)) {
                pair.editingNote = flag;
            }
        }
    }

    public static void setEnabledForAll(boolean flag) {
        if (selectorPairs != null) {
            for (UbbSelectorPair pair : selectorPairs.values()) {
                pair.moved = flag;
            }
        }
    }

    /**
     * Turning the option on also removes each pair's popup; turning it off leaves popups as they
     * are.
     */
    public static void setOptionForAll(boolean flag) {
        if (selectorPairs != null) {
            for (UbbSelectorPair pair : selectorPairs.values()) {

                pair.dragging = flag;
                if (flag) {
                    pair.removePopup();
                }
            }
        }
    }

}
