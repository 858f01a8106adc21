/*
 * Lets a table delete every row stored for one user id.
 */
package unnamed;

public interface UserDataDeletable extends CacheSyncMarkerY {
	void deleteByUser(int userId);
}
