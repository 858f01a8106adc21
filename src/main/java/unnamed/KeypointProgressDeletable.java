/*
 * Lets a table delete rows by a pair of ids or by a keypoint id.
 */
package unnamed;

public interface KeypointProgressDeletable extends CacheSyncMarkerC {
	void deleteByIdPair(int i, int j);

	void deleteByKeypoint(int i);
}
