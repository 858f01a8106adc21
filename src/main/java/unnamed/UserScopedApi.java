package unnamed;

/**
 * Cached data that belongs to one user.
 */
public interface UserScopedApi extends ApiBase {
}
