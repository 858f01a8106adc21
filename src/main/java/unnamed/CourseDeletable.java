/*
 * Lets a table remove every row that belongs to one course id.
 */
package unnamed;

public interface CourseDeletable extends CacheSyncMarkerX {
	void deleteByCourse3(int courseId);
}
