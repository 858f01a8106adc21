/*
 * A KeyValue entry that also carries an index array and a CacheableApi. Each of the four
 * constructors passes its value to the matching KeyValue constructor and then calls
 * setIndicesAndOptions, so options always go through SyncDataTable.checkApi.
 */
package unnamed;

public final class IndexedKeyItem extends KeyValue {

    public int[] indices;
	public CacheableApi options;
	
	public IndexedKeyItem(String key, String value, int[] indices, CacheableApi options) {
		super(key, value);
		setIndicesAndOptions(indices, options);
	}

	public IndexedKeyItem(String key, int value, int[] indices, CacheableApi options) {
		super(key, value);
		setIndicesAndOptions(indices, options);
	}

	public IndexedKeyItem(String key, long value, int[] indices, CacheableApi options) {
		super(key, value);
		setIndicesAndOptions(indices, options);
	}

	public IndexedKeyItem(String key, boolean value, int[] indices, CacheableApi options) {
		super(key, value);
		setIndicesAndOptions(indices, options);
	}
	
	private void setIndicesAndOptions(int[] indices, CacheableApi options) {
		// Stores the caller's array by reference, so later changes to that array show up here.
		this.indices = indices;
		SyncDataTable.checkApi(options);
		this.options = options;		
	}
}
