/*
 * Declares a single delete by course id for the tables that implement it.
 */
package unnamed;

public interface CourseKeyedDeletable extends CacheSyncMarkerZ {
	void deleteByCourse(int i);
}
