package unnamed;

/**
 * A DbTable of the main database whose rows are read with CursorMappers.
 */
public abstract class BaseTable extends DbTable {

    /**
     * Both arguments go to DbTable unchanged; this class adds no state.
     */
    public BaseTable(BaseDbHelper dbHelper, int mode) {
        super(dbHelper, mode);
    }
}
