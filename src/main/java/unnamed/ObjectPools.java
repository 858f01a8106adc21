/*
 * Keeps three synchronized pools of three objects each, filled when the class loads. Callers
 * acquire a balancer or parser and hand it back through the matching release method.
 */
package unnamed;

import android.support.v4.util.Pools;

public final class ObjectPools {
    private static Pools.SynchronizedPool<UbbHandler> elementPool = new Pools.SynchronizedPool<>(3);
    private static Pools.SynchronizedPool<UbbTagBalancer> resultPool = new Pools.SynchronizedPool<>(3);
    private static Pools.SynchronizedPool<UbbParser> handlePool = new Pools.SynchronizedPool<>(3);

    static {
        int i = 0;
        while (i < 3) {
            elementPool.release(new UbbHandler());
            resultPool.release(new UbbTagBalancer());
            handlePool.release(new UbbParser());
            ++i;
        }
    }

    public static UbbTagBalancer acquireResult() {
        // Returns null once all three are out, as Pools.SynchronizedPool does when empty.
        return resultPool.acquire();
    }

    public static UbbParser acquireHandle() {
        return handlePool.acquire();
    }

    public static void releaseResult(UbbTagBalancer result) {
        // Clearing next and openTags keeps the next borrower from seeing this run's state.
        result.next = null;
        result.openTags.clear();
        resultPool.release(result);
    }

    public static void releaseHandle(UbbParser handle) {
        // Pools.SynchronizedPool throws if this object is already in the pool.
        handlePool.release(handle);
    }
}
