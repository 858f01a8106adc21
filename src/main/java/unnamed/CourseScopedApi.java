package unnamed;

/**
 * Cached data that belongs to one course.
 */
public interface CourseScopedApi extends ApiBase {
}
