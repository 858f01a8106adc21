/*
 * Declares a delete of all the rows that belong to one user id.
 */
package unnamed;

public interface UserDeletable extends CacheSyncMarkerV {
	void deleteByUser4(int userId);
}
