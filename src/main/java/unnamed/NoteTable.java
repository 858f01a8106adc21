/*
 * Stores Note objects for each user and question, with the note's own id and its JSON alongside.
 * The json column has no NOT NULL constraint. The two cursor mappers are created once in the
 * constructor and reused by every query. getNotes matches the rows it reads to the requested ids
 * through NoteKeyExtractor.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.Note;

import java.util.List;

public final class NoteTable extends DbTable implements ClearableUserTable {

    private static final String[][] COLUMN_DEFS = new String[][] {
        new String[]{"id", "INTEGER", "NOT NULL"},
        new String[]{"userId", "INTEGER", "NOT NULL"},
        new String[]{"questionId", "INTEGER", "NOT NULL"},
        new String[]{"json", "TEXT", ""}
    };
    private static final String[] COLUMN_NAMES = new String[COLUMN_DEFS.length];
    /**
     * Only userId and questionId form the key; the note id column is stored but does not identify
     * the row.
     */
    private static final String[] KEY_COLUMNS = new String[]{
        "userId", "questionId"
    };
    private CursorReader<Integer> integerMapper;
    private CursorReader<Note> noteMapper;

    static {
        int i = 0;
        while (i < COLUMN_DEFS.length) {
            COLUMN_NAMES[i] = COLUMN_DEFS[i][0];
            i++;
        }
    }

    public NoteTable() {
        super(YuantikuDbHelper.getInstance(), 0);
        // Built once per table instance and shared by getNote and getNotes, so no mapper is
        // created on each call.
        integerMapper = new IntegerCursorMapper(this);
        noteMapper = new NoteCursorMapper(this);
    }

    @Override
    public final String getTableName() {
        return "table_note";
    }

    @Override
    public final int getVersion() {
        return 3;
    }

    @Override
    protected final String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    protected final String[][] getColumnDefs() {
        return COLUMN_DEFS;
    }

    @Override
    protected final String[] getKeyColumns() {
        return KEY_COLUMNS;
    }

    @Override
    public final void deleteByUser2(int i) {
        execSql(buildDeleteSql(buildWhereClause(new String[]{"userId"})), new Object[] {Integer.valueOf(i)});
    }

    @Override
    public final void clear() {
    }

    public final Note getNote(int i, int j) {
        return (Note) querySingle(buildSelectSql("json", buildWhereClause(new String[] {
                "userId", "questionId"
        })), noteMapper, new Object[] {
                Integer.valueOf(i), Integer.valueOf(j)
        });
    }

    /**
     * Returns an array sized to the requested ids, or an empty array without a query when the list
     * is empty. The user id is bound, and the question ids are added to the SQL as text.
     */
    public final Note[] getNotes(int i, List<Integer> list) {
        if (CollectionUtils.isEmpty(list)) {
            return new Note[0];
        }
        List list1 = queryList((new StringBuilder()).append(buildSelectSql("json", buildWhereClause(new String[]{"userId"}))).append("AND questionId IN ").append(ToStringUtils.formatCollection(list)).toString(), noteMapper, new Object[] {
            Integer.valueOf(i)
        });
        Note anote[] = new Note[list.size()];
        IdResolverUtils.resolveByIntIdList(list1, list, anote, new NoteKeyExtractor(this));
        return anote;
    }

    public final void saveNote(Note note) {
        // Every value, key included, comes from the Note itself, so the caller passes no user id.
        insertOrReplace(new Object[] {
                Integer.valueOf(note.getId()), Integer.valueOf(note.getUserId()), Integer.valueOf(note.getQuestionId()), note.writeJson()
        });
    }

}
