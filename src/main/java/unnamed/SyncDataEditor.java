/*
 * SharedPreferences.Editor over a SyncDataTable that runs each put, remove or clear as SQL at
 * once. Every call is scoped by the ids and api that SyncDataTable.edit stores in the fields just
 * before handing this editor out. Writes need a two-element ids array and an ApiBase api, while
 * deletes need only ids. commit and apply write nothing more; they only tell the owner that the
 * data changed.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

class SyncDataEditor implements SharedPreferences.Editor {
	final SyncDataTable owner;
	/**
	 * User id then course id, the order in which the table's userId and courseId columns are
	 * matched.
	 */
	int[] ids;
	/**
	 * Its class decides which flag columns are 1 in the rows this editor writes.
	 */
	CacheableApi api;

	SyncDataEditor(SyncDataTable owner) {
		super();
		this.owner = owner;
	}

	@Override
	public SharedPreferences.Editor putString(String key, String value) {
		SyncDataTable owner = this.owner;
		SyncDataTable.checkIds(ids);
		SyncDataTable.checkApiFlag(api, true);
		// A null value deletes the row for this user, course and key instead of storing anything,
		// which mirrors remove().
		if (value != null) {
			// rowSerializer turns the item into the literal value list for the insert; single
			// quotes in key and value are doubled there.
			String sql = owner.insert(new IndexedKeyItem(key, value, ids, api), owner.rowSerializer);
			LogUtils.logTag("SyncDataTable");
			owner.execute(sql);
		}
		else {
			String where = owner.whereClause("userId", "courseId", "key");
			String sql = owner.buildSql(where);
			String message = sql + " " + StringUtils.join(ids, ",") + ":" + key;
			LogUtils.logTag("SyncDataTable");
			owner.deleteWhere(sql, SyncDataTable.buildArgs(ids, key));
		}
		return this;
	}

	@Override
	public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
		return null;
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value) {
		SyncDataTable owner = this.owner;
		SyncDataTable.checkIds(ids);
		SyncDataTable.checkApiFlag(api, true);
		String sql = owner.insert(new IndexedKeyItem(key, value, ids, api), owner.rowSerializer);
		LogUtils.logTag("SyncDataTable");
		owner.execute(sql);
		return this;
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value) {
		SyncDataTable owner = this.owner;
		SyncDataTable.checkIds(ids);
		SyncDataTable.checkApiFlag(api, true);
		String sql = owner.insert(new IndexedKeyItem(key, value, ids, api), owner.rowSerializer);
		LogUtils.logTag("SyncDataTable");
		owner.execute(sql);
		return this;
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value) {
		return null;
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		SyncDataTable owner = this.owner;
		SyncDataTable.checkIds(ids);
		SyncDataTable.checkApiFlag(api, true);
		String sql = owner.insert(new IndexedKeyItem(key, value, ids, api), owner.rowSerializer);
		LogUtils.logTag("SyncDataTable");
		owner.execute(sql);
		return this;
	}

	@Override
	public SharedPreferences.Editor remove(String key) {
		SyncDataTable owner = this.owner;
		SyncDataTable.checkIds(ids);
		String where = owner.whereClause("userId", "courseId", "key");
		String sql = owner.buildSql(where);
		String message = sql + " " + StringUtils.join(ids, ",") + ":" + key;
		LogUtils.logTag("SyncDataTable");
		owner.deleteWhere(sql, SyncDataTable.buildArgs(ids, key));
		return this;
	}

	@Override
	public SharedPreferences.Editor clear() {
		SyncDataTable owner = this.owner;
		SyncDataTable.checkIds(ids);
		String where = owner.whereClause("userId", "courseId");
		String sql = owner.buildSql(where);
		String message = sql + " " + StringUtils.join(ids, ",");
		LogUtils.logTag("SyncDataTable");
		owner.deleteWhere(sql, SyncDataTable.buildArgs(ids));
		return this;
	}

	@Override
	public boolean commit() {
		owner.notifyChanged();
		return true;
	}

	@Override
	public void apply() {
		commit();
	}
}
