/*
 * Lets a table delete rows by course, or by course and a set of keypoint ids.
 */
package unnamed;

public interface CourseKeypointDeletable extends CacheSyncMarkerW {
	void deleteByCourse2(int courseId);

	void deleteByCourseAndKeypoints(int courseId, int[] ids);
}
