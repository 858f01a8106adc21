/*
 * Base for a two-column TEXT key/value table built on DbTable, keyed by key, with insert,
 * single-value lookup by key and a key-existence count.
 */
package unnamed;

public abstract class StringPairTable extends DbTable {
    private static final String[][] columns = {{"key", "TEXT", "NOT NULL"}, {"value", "TEXT", "NOT NULL"}};
    private static final String[] columnNames;
    protected CursorReader<String> keyMapper = new KeyMapper(this);
    protected CursorReader<String> valueMapper = new ValueMapper(this);

    private static final String[] primaryKey;

    static {
        primaryKey = new String[]{"key"};
        // Column names are taken from the first entry of each schema row, giving key and then
        // value.
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i][0];
        }
    }

    public StringPairTable(BaseDbHelper helper) {
        super(helper, 0);
    }

    @Override
    protected final String[][] getColumns() {
        return columns;
    }

    @Override
    protected final String[] getColumnNames() {
        return columnNames;
    }

    @Override
    protected final String[] getPrimaryKey() {
        return primaryKey;
    }

    public final void put(String key, String value) {
        // Values are passed in schema order, key first; both columns are declared NOT NULL.
        insert(new Object[]{key, value});
    }

    public final String getValue(String key) {
        // Selects only the value column where key=?, so valueMapper reads the value from column 0.
        String sql = selectWhere("value", keyClause());
        String logged = sql + " " + key;
        LogUtils.logTag("StringPairTable");
        String value = queryOne(sql, valueMapper, new Object[]{key});
        return value == null ? null : value;
    }

    public final boolean containsKey(String key) {
        String sql = countWhere(keyClause());
        String logged = sql + " " + key;
        LogUtils.logTag("StringPairTable");
        // Counts rows matching key=?; any positive count means the key is present.
        int count = countRows(sql, new Object[]{key});
        return count > 0;
    }

    private static String keyClause() {
        return String.format("%s=?", "key");
    }
}
