/*
 * Lets callers delete one user's rows from a table, or clear the table.
 */
package unnamed;

public interface ClearableUserTable extends CacheSyncMarkerU {
	void deleteByUser2(int userId);

	void clear();
}
