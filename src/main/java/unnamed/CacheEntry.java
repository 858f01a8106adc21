/*
 * Weak reference to a cache value that keeps its key for removal once cleared.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class CacheEntry<K, V> extends WeakReference<V> {
    K key;

    public CacheEntry(K k, V v, ReferenceQueue<V> referenceQueue) {
        super(v, referenceQueue);
        this.key = k;
    }
}
