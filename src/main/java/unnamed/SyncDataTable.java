/*
 * Key/value table kept per user and course, where each row also stores boolean flag columns. Each
 * flag shows whether the API that wrote the row is assignable to the class that
 * SensRegistry.SENS_CLASSES maps to that column. Writes go through one shared SyncDataEditor
 * returned by edit. Reads match every column except value, so a value is found only under the same
 * ids, the same flag set and the same key. The delete overrides drop rows for a user or course
 * whose flag column for a given class is 1, finding that column's name in SENS_CLASSES.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.json.IJsonable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public abstract class SyncDataTable extends DbTable implements ClearableUserTable, UserDeletable, CourseKeypointDeletable, CourseDeletable,
		UserDataDeletable, CourseKeyedDeletable, KeypointProgressDeletable {

	/**
	 * Column order is relied on elsewhere: the two ids come first (fixedColumnCount), then the
	 * seven flag columns, and key and value come last.
	 */
	private static final String[][] columnDefs = {
		{"userId", "INTEGER", "NOT NULL"},
		{"courseId", "INTEGER", "NOT NULL"},
		{"keypointSens", "boolean", "NOT NULL"},
		{"keypointTreeSens", "boolean", "NOT NULL"},
		{"exerciseSens", "boolean", "NOT NULL"},
		{"collectionSens", "boolean", "NOT NULL"},
		{"schoolSens", "boolean", "NOT NULL"},
		{"quizSens", "boolean", "NOT NULL"},
		{"userKeypointTreeSens", "boolean", "NOT NULL"},
		{"key", "TEXT", "NOT NULL"},
		{"value", "TEXT", "NOT NULL"}
	};
	static final String[] columnNames = new String[columnDefs.length];
	static {
		for (int i = 0; i < columnDefs.length; i++)
			columnNames[i] = columnDefs[i][0];
	}
	private static final String[] keyColumns = {"userId", "courseId", "key"};
	
	protected static int fixedColumnCount() {
		return 2;
	}

	/**
	 * Example: ids {5,3}, an api assignable only to keypointSens's class, key "it's" and value "v"
	 * give "5,3,1,0,0,0,0,0,0,'it''s','v'". The flag loop covers indices 2 to 8, so SENS_CLASSES
	 * must hold an entry for each flag column.
	 */
	protected ValueFormatter<IndexedKeyItem> rowSerializer = new ValueFormatter<IndexedKeyItem>() {
		@Override
		public String format(IndexedKeyItem item) {
			int[] indices = item.indices;
			StringBuilder builder = new StringBuilder();
			for (int i : indices)
				builder.append(i).append(',');
			final int fixedColumnCount = fixedColumnCount();
			CacheableApi options = item.options;
			for (int j = fixedColumnCount; j < columnNames.length - 2; j++) {
				if (j > fixedColumnCount)
					builder.append(',');
				builder.append(
						SensRegistry.SENS_CLASSES.get(columnNames[j])
								.isAssignableFrom(options.getClass()) ? 1 : 0);
			}
			// single quotes are doubled so that key and value stay inside their SQL literals
			return String.format("%s,'%s','%s'", builder.toString(),
					String.valueOf(item.key).replace("'", "''"),
					String.valueOf(item.value).replace("'", "''"));
		}
	};
	protected CursorReader<String> stringReader = new CursorReader<String>() {
		@Override
		public String read(Cursor object) {
			return object.getString(0);
		}
	};
	protected CursorReader<String> valueReader = new CursorReader<String>() {
		@Override
		public String read(Cursor object) {
			return object.getString(0);
		}
	};
	/**
	 * Rebuilds a row with null options, so items read this way carry no api flags.
	 */
	protected CursorReader<IndexedKeyItem> rowReader = new CursorReader<IndexedKeyItem>() {
		@Override
		public IndexedKeyItem read(Cursor object) {
			return new IndexedKeyItem(
					object.getString(object.getColumnIndex("key")),
					object.getString(object.getColumnIndex("value")),
					new int[] { object.getInt(object.getColumnIndex("userId")),
							object.getInt(object.getColumnIndex("courseId")) },
					null);
		}
	};

	/**
	 * A single editor per table; each edit() call overwrites its ids and api, so an editor from an
	 * earlier call takes on the newer scope.
	 */
	private SyncDataEditor editor = new SyncDataEditor(this) {
	};

	public SyncDataTable(BaseDbHelper dbHelper) {
		super(dbHelper, 0);
	}

	@Override
	protected final String[][] getColumnDefs() {
		return columnDefs;
	}

	@Override
	protected final String[] getColumnNames() {
		return columnNames;
	}

	@Override
	protected final String[] getKeyColumns() {
		return keyColumns;
	}

	@Override
	public final void deleteByCourse2(int courseId) {
		clearCourseCategory(courseId, CacheSyncMarkerW.class);
	}

	@Override
	public final void deleteByCourseAndKeypoints(int courseId,
			int[] keypointIds) {
		clearCourseCategory(courseId, CacheSyncMarkerW.class);
	}

	@Override
	public final void deleteByCourse3(int courseId) {
		// Clears the X-flagged rows stored under course 0 as well as those of the given course.
		clearCourseCategory(0, CacheSyncMarkerX.class);
		clearCourseCategory(courseId, CacheSyncMarkerX.class);
	}

	@Override
	public final void deleteByUser4(int userId) {
		clearUserCategory(userId, CacheSyncMarkerV.class);
	}

	@Override
	public final void deleteByUser2(int userId) {
		clearUserCategory(userId, CacheSyncMarkerU.class);	
	}
	
	@Override
	public final void clear() {
		String where = null;
		Set<Entry<String, Class<? extends ApiBase>>> entrySet = SensRegistry.SENS_CLASSES
				.entrySet();
		for (Entry<String, Class<? extends ApiBase>> entry : entrySet) {
			if (entry.getValue().equals(CacheSyncMarkerU.class)
					) {
				where = whereClause(entry.getKey());
				break;
			}
		}
		execute(buildSql(where), 1);
		
	}

	@Override
	public final void deleteByCourse(int courseId) {
		clearUserCategory(courseId, CacheSyncMarkerZ.class);
	}

	@Override
	public final void deleteByUser(int userId) {
		clearUserCategory(userId, CacheSyncMarkerY.class);
	}

	@Override
	public final void deleteByKeypoint(int keypointId) {
		clearUserCategory(keypointId, CacheSyncMarkerC.class);
	}

	@Override
	public final void deleteByIdPair(int userId, int courseId) {
			String where = null;
			Set<Entry<String, Class<? extends ApiBase>>> entrySet = SensRegistry.SENS_CLASSES
					.entrySet();
			for (Entry<String, Class<? extends ApiBase>> entry : entrySet) {
				if (entry.getValue().equals(CacheSyncMarkerC.class)
						) {
					where = whereClause("userId", "courseId", entry.getKey());
					break;
				}
			}
			String sql = buildSql(where);
			String message = sql + " " + userId + "," + courseId;
			LogUtils.logTag("SyncDataTable");
			execute(sql, userId, courseId, 1);
	}

	public final String getString(int[] ids, CacheableApi option, String key) {
		// Returns the stored text, or null when no row matches ids, flags and key together.
		String value = buildQuery(ids, option, key);
		return value == null ? null : value;
	}

	public final <T extends IJsonable> T getJson(int[] ids, CacheableApi option, String key, Class<T> clazz) {
		T t = null;
		try {
			// A value that cannot be parsed is logged and null is returned, the same result as a
			// missing row.
			t = JsonUtil.fromJson2(getString(ids, option, key), clazz);
		} catch (JsonException e) {
			LogUtils.logError("SyncDataTable", "", e);
		}
		return t;
	}

	public final int getInt(int[] ids, CacheableApi option, String key) {
		// -1 is returned both when the row is missing and when its value is not an integer.
		int value = -1;
		String string = buildQuery(ids, option, key);
		try {
			if (string != null) {
				value = Integer.parseInt(string);
			}
		} catch (Exception e) {
			LogUtils.logError("SyncDataTable", "", e);
		}
		return value;
	}

	private String buildQuery(int[] ids, CacheableApi option, String key) {
		StringBuilder constraints = new StringBuilder();
		// Builds "userId=? AND courseId=? AND keypointSens=? ... AND key=?" over every column
		// except value. With an api, that is 2 ids, 7 flags and the key: 10 arguments.
		for (int i = 0; i < columnNames.length - 1; i++) {
			if (i > 0)
				constraints.append(" AND ");
			constraints.append(columnNames[i]).append("=?");
		}		
		String sql = selectColumn("value", constraints.toString());
		String message = sql + " " + StringUtils.join(buildArgsWithApi(ids, option, key), ",");
		LogUtils.logTag("SyncDataTable");
		return dbHelper.query(sql, valueReader, buildArgsWithApi(ids, option, key));
	}

	/**
	 * Without an api no flag arguments are added, so this suits WHERE clauses on ids and key
	 * alone.
	 */
	static String[] buildArgs(int[] ids, Object...objects) {
		return buildArgsWithApi(ids, null, objects);
	}

	/**
	 * Arguments come in column order: the ids, then one "1" or "0" for each flag column, then the
	 * extra objects. An empty ids array adds nothing, but a non-empty one must hold exactly two
	 * values.
	 */
	private static String[] buildArgsWithApi(int[] ids, CacheableApi option, Object...objects) {
		List<String> args = new ArrayList<String>();
		if (!ArrayUtils.isEmpty(ids)) {
			checkIds(ids);
			for (int id : ids)
				args.add(String.valueOf(id));
		}
		checkApiFlag(option, false);
		if (option != null) {
			final int fixedColumnCount = fixedColumnCount(); 
			for (int i = fixedColumnCount; i < columnNames.length - 2; i++)
				args.add(String
						.valueOf(SensRegistry.SENS_CLASSES.get(columnNames[i])
								.isAssignableFrom(option.getClass()) ? 1 : 0));
		}
		if (!ArrayUtils.isEmpty(objects))
			for (Object o : objects)
				args.add(String.valueOf(o));
		return args.toArray(new String[] {});
	}

	/**
	 * Finds the flag column mapped to category and deletes the rows where userId equals value and
	 * that flag is 1.
	 */
	private void clearUserCategory(int value,
			Class<? extends ApiBase> category) {
		String where = null;
		Set<Entry<String, Class<? extends ApiBase>>> entrySet = SensRegistry.SENS_CLASSES
				.entrySet();
		for (Entry<String, Class<? extends ApiBase>> entry : entrySet) {
			if (entry.getValue().equals(category)) {
				where = whereClause("userId", entry.getKey());
				break;
			}
		}
		String sql = buildSql(where);
		String message = sql + " " + value;
		LogUtils.logTag("SyncDataTable");
		execute(sql, value, 1);
	}
	
	/**
	 * Same as clearUserCategory, but matches on courseId.
	 */
	private void clearCourseCategory(int value,
			Class<? extends ApiBase> category) {
		String where = null;
		Set<Entry<String, Class<? extends ApiBase>>> entrySet = SensRegistry.SENS_CLASSES
				.entrySet();
		for (Entry<String, Class<? extends ApiBase>> entry : entrySet) {
			if (entry.getValue().equals(category)) {
				where = whereClause("courseId", entry.getKey());
				break;
			}
		}
		String sql = buildSql(where);
		String message = sql + " " + value;
		LogUtils.logTag("SyncDataTable");
		execute(sql, value, 1);
	}

	public final SharedPreferences.Editor edit(int[] ids, CacheableApi option) {
		// Checks the table is open before the shared editor is scoped; the same editor object
		// comes back every time.
		ensureOpen();
		editor.ids = ids;
		editor.api = option;
		return editor;
	}

	static void checkIds(int[] ids) {
		if (ids == null || ids.length != 2) {
			throw new IllegalArgumentException("ids is invalid");
		}
	}

	public static void checkApi(CacheableApi option) {
		checkApiFlag(option, false);
	}

	/**
	 * For writes (update true) the api must be a non-null ApiBase. For reads and deletes a null
	 * api is accepted, but any non-null one must still be an ApiBase.
	 */
	static void checkApiFlag(CacheableApi option, boolean update) {
		if (update ? (option == null || !(option instanceof ApiBase))
				: (option != null && !(option instanceof ApiBase)))
			throw new IllegalArgumentException("api is invalid");
	}
}
