package unnamed;

/**
 * Cached data that belongs to one phase.
 */
public interface PhaseScopedApi extends ApiBase {
}
