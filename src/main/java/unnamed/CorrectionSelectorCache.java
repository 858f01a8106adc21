/*
 * Process-wide cache of correction selector pairs keyed by an int index, each tied to one Context.
 * getPair builds a new pair when the index is empty or held by a pair for another context, and
 * seeds its hasChanged from the per-context flag that setContextFlag records. Changes to the map's
 * structure run under a single write lock, and removeForContext and clearAll also release
 * view-holder state for one context or for all of them. The bulk setters and resetAll walk the
 * current pairs without taking the lock.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CorrectionSelectorCache {
    private static Map<Integer, UbbCorrectionSelectorPair> pairs;
    /**
     * Last hasChanged value given for each Context; getPair copies it into newly built pairs, and
     * removeForContext drops the entry.
     */
    private static Map<Context, Boolean> flagsByContext;
    private static ReentrantReadWriteLock.WriteLock writeLock;

    static {
        flagsByContext = new HashMap<Context, Boolean>();
        writeLock = new ReentrantReadWriteLock().writeLock();
    }

    /**
     * The first check runs without the lock and the second repeats it under the lock, so two
     * callers racing for the same index create only one pair.
     */
    public static UbbCorrectionSelectorPair getPair(Context context, int index) {
        if (pairs == null || !pairs.containsKey(index) || !pairs.get(index).isContextMatch(context)) {
            writeLock.lock();
            try {
                if (pairs == null) {
                    // The map is created lazily here, both on first use and again after clearAll
                    // sets it to null.
                    pairs = new HashMap<Integer, UbbCorrectionSelectorPair>();
                }
                UbbCorrectionSelectorPair pair = pairs.get(index);
                if (pair == null || !pair.isContextMatch(context)) {
                    UbbCorrectionSelectorPair newPair = new UbbCorrectionSelectorPair(context);
                    Boolean hasChanged = flagsByContext.get(context);
                    if (hasChanged != null) {
                        newPair.hasChanged = hasChanged;
                    }
                    pairs.put(index, newPair);
                }
            }
            finally {
                writeLock.unlock();
            }
        }
        return pairs.get(index);
    }

    public static void resetAll() {
        if (pairs != null) {
            for (UbbCorrectionSelectorPair pair : pairs.values()) {
                pair.reset();
            }
        }
    }

    public static void removeForContext(Context context) {
        if (pairs != null || flagsByContext != null) {
            writeLock.lock();
            try {
                if (pairs != null) {
                    // Keys are copied to an int array first, so removing entries does not change
                    // the key set while it is being iterated.
                    for (int key : CollectionUtils.toIntArray(pairs.keySet())) {
                        if (!pairs.get(key).isContextMatch(context)) continue;
                        pairs.remove(key);
                    }
                }
                UbbViewHolder.getInstance().releaseForContext(context);
                if (flagsByContext != null) {
                    flagsByContext.remove(context);
                }
            }
            finally {
                writeLock.unlock();
            }
        }
    }

    public static void clearAll() {
        if (pairs != null || flagsByContext != null) {
            writeLock.lock();
            try {
                if (pairs != null) {
                    pairs.clear();
                }
                UbbViewHolder.getInstance().reset();
                if (flagsByContext != null) {
                    flagsByContext.clear();
                }
            }
            finally {
                // Nulling the map in finally means the next getPair starts from a fresh map even
                // if clearing threw.
                pairs = null;
                writeLock.unlock();
            }
        }
    }

    public static void setContextFlag(Context context, boolean hasChanged) {
        // The flag is stored for pairs that getPair builds later, and is also copied now onto
        // every existing pair that matches this context.
        flagsByContext.put(context, hasChanged);
        if (pairs != null) {
            for (UbbCorrectionSelectorPair pair : pairs.values()) {
                if (!pair.isContextMatch(context)) continue;
                pair.hasChanged = hasChanged;
            }
        }
    }

    public static void setAllInteractive(boolean focus) {
        if (pairs != null) {
            for (UbbCorrectionSelectorPair pair : pairs.values()) {
                pair.refining = focus;
            }
        }
    }

    public static void setAllRefreshOnChange(boolean positioned) {
        if (pairs != null) {
            for (UbbCorrectionSelectorPair pair : pairs.values()) {
                pair.positioned = positioned;
                // Only true hides each popup; false just stores the value.
                if (!positioned) continue;
                pair.hidePopup();
            }
        }
    }
}
