package unnamed;

/**
 * Marker of the cache categories a request's stored rows belong to (see SyncDataTable).
 */
public interface ApiBase {
}
