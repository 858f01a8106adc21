/*
 * Lazily created runner whose worker threads are OfflineSyncThread instances.
 */
package unnamed;

public final class OfflineDownloadManager extends ThrottledSyncRunner {

    private static ThrottledSyncRunner instance;

    public static ThrottledSyncRunner ensureWorker() {
        if (instance == null) {
            synchronized (ThrottledSyncRunner.class) {
                instance = new OfflineDownloadManager();
            }
        }
        return instance;
    }

    @Override
    protected final DownloadThread createWorker() {
        // A new OfflineSyncThread is built on each call, so a worker is never reused.
        return new OfflineSyncThread();
    }

}
