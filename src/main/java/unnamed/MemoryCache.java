/*
 * Two-tier cache. Values live in an LruCache bounded by 4194304 units of sizeOf, which defaults to
 * 1 per entry, so the bound is an entry count unless a subclass overrides it. Values the LRU
 * evicts or removes move into a map of weak references, so get can still return them until the
 * garbage collector clears them. Cleared references arrive on refQueue, and put and get drain that
 * queue to drop their stale map entries. Every public method is synchronized on the instance.
 */
package unnamed;

import android.support.v4.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public class MemoryCache<K, V> {
    // entries evicted from the LRU cache stay reachable through weak references
    private final LruCache<K, V> cache = new LruCache<K, V>(4194304) {
        @Override
        protected final int sizeOf(K k, V v) {
            return MemoryCache.this.sizeOf(v);
        }

        @Override
        protected final void entryRemoved(boolean z, K k, V v, V v2) {
            // v2 is null only for eviction or removal; when put replaces a value, the old value is
            // dropped with no weak entry.
            if (v2 == null) {
                MemoryCache.this.weakEntries.put(k, new CacheEntry<>(k, v, MemoryCache.this.refQueue));
            }
            MemoryCache memoryCache = MemoryCache.this;
        }

        @Override
        protected final V create(K k) {
            MemoryCache memoryCache = MemoryCache.this;
            // Returning null means a miss is never filled in by the LRU itself.
            return null;
        }
    };
    final HashMap<K, CacheEntry<K, V>> weakEntries = new HashMap<>();
    ReferenceQueue<V> refQueue = new ReferenceQueue<>();

    protected int sizeOf(V v) {
        return 1;
    }

    private void purgeStaleEntries() {
        // Drains every queued reference, removing the map entry under that reference's key.
        for (CacheEntry cacheEntry = (CacheEntry) this.refQueue.poll(); cacheEntry != null; cacheEntry = (CacheEntry) this.refQueue.poll()) {
            this.weakEntries.remove(cacheEntry.key);
        }
    }

    public final synchronized V put(K k, V v) {
        purgeStaleEntries();
        // A null key or value is ignored and returns null, leaving any existing mapping untouched.
        if (k == null || v == null) {
            return null;
        }
        return this.cache.put(k, v);
    }

    public final synchronized V get(K k) {
        V v;
        purgeStaleEntries();
        V v2 = this.cache.get(k);
        // On an LRU miss, the weak tier is used: an evicted value that is still reachable is
        // returned, and a collected or never-cached one gives null.
        if (v2 == null) {
            CacheEntry<K, V> cacheEntry = this.weakEntries.get(k);
            if (cacheEntry == null) {
                v = null;
            } else {
                v = (V) cacheEntry.get();
            }
            v2 = v;
        }
        return v2;
    }

    public final synchronized void remove(K k) {
        if (k != null) {
            // Calls into LruCache's removal hook, which adds a weak entry; that entry is then
            // dropped as well.
            this.cache.remove(k);
            this.weakEntries.remove(k);
        }
    }

    public final synchronized void clear() {
        this.cache.evictAll();
        this.weakEntries.clear();
        // The weak map is now empty, so a fresh queue is used; references still pending on the old
        // queue are never polled again.
        this.refQueue = new ReferenceQueue<>();
    }
}
