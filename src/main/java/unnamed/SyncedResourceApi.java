package unnamed;

/**
 * Cached data that the resource sync can invalidate.
 */
public interface SyncedResourceApi extends ApiBase {
}
