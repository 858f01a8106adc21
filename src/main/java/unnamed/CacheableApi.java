package unnamed;

/**
 * A request whose results are stored under its cache key and served from there.
 */
public interface CacheableApi {
}
