package unnamed;

/**
 * Cached data that belongs to one subject.
 */
public interface SubjectScopedApi extends ApiBase {
}
