/*
 * Stores four kinds of per-exercise JSON in one table and reads them back through cursor mappers.
 * Each row is keyed by exercise id, an item id and a type code: 1 is question data, 2 is auto
 * exclude, 3 is highlight areas and 4 is audio data. Each save method serializes with writeJson
 * and passes the key and the JSON to insertOrReplace. Each get method selects only json under a
 * three-column where clause and binds the same key, returning whatever its mapper yields.
 * deleteByExerciseId clears every kind of row for one exercise.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.gaozhong.data.exercise.ExerciseAudioData;
import com.vallenix.android.gaozhong.data.exercise.ExerciseAutoExclude;
import com.vallenix.android.gaozhong.data.exercise.ExerciseQuestionData;

public final class ExerciseLocalDataTable
  extends DbTable
{
  /**
   * Every save method passes its values in this same order: exerciseId, id, type, json.
   */
  private static final String[][] COLUMNS = { { "exerciseId", "INTEGER", "NOT NULL" }, { "id", "INTEGER", "NOT NULL" }, { "type", "INTEGER", "NOT NULL" }, { "json", "TEXT", "NOT NULL" } };
  private static final String[] COLUMN_NAMES = new String[COLUMNS.length];
  /**
   * With type in the key, rows of different kinds never collide even when they share an exercise
   * id and an item id.
   */
  private static final String[] PRIMARY_KEYS = { "exerciseId", "id", "type" };
  
  /**
   * Copies the first entry of each COLUMNS row, so index 3 becomes "json".
   */
  static
  {
    int i = 0;
    while (i < COLUMNS.length)
    {
      COLUMN_NAMES[i] = COLUMNS[i][0];
      i += 1;
    }
  }
  
  public ExerciseLocalDataTable()
  {
    super(YuantikuDbHelper.getInstance(), 0);
  }
  
  public String getTableName()
  {
    return "table_exercise_local_data";
  }
  
  public int getVersion()
  {
    return 13;
  }
  
  protected String[][] getColumns()
  {
    return COLUMNS;
  }
  
  protected String[] getColumnNames()
  {
    return COLUMN_NAMES;
  }
  
  protected String[] getPrimaryKeys()
  {
    return PRIMARY_KEYS;
  }
  
  public ExerciseAudioData getAudioData(long paramLong, String paramString)
  {
    // The string key is stored as its hashCode, so a lookup must use the same string passed to
    // saveAudioData. A null string throws NullPointerException.
    return (ExerciseAudioData)queryForObject(selectSql("json", whereClause(new String[] { "exerciseId", "id", "type" })), new ExerciseAudioDataMapper(), new Object[] { Long.valueOf(paramLong), Integer.valueOf(paramString.hashCode()), Integer.valueOf(4) });
  }
  
  public ExerciseAutoExclude getAutoExclude(long paramLong, int paramInt)
  {
    return (ExerciseAutoExclude)queryForObject(selectSql("json", whereClause(new String[] { "exerciseId", "id", "type" })), new ExerciseAutoExcludeMapper(), new Object[] { Long.valueOf(paramLong), Integer.valueOf(paramInt), Integer.valueOf(2) });
  }
  
  public HighlightAreas getHighlightAreas(long paramLong, int paramInt)
  {
    return (HighlightAreas)queryForObject(selectSql("json", whereClause(new String[] { "exerciseId", "id", "type" })), new HighlightAreasMapper(), new Object[] { Long.valueOf(paramLong), Integer.valueOf(paramInt), Integer.valueOf(3) });
  }
  
  public ExerciseQuestionData getQuestionData(long paramLong, int paramInt)
  {
    return (ExerciseQuestionData)queryForObject(selectSql("json", whereClause(new String[] { "exerciseId", "id", "type" })), new ExerciseQuestionDataMapper(), new Object[] { Long.valueOf(paramLong), Integer.valueOf(paramInt), Integer.valueOf(1) });
  }
  
  public void saveAudioData(long paramLong, String paramString, ExerciseAudioData paramExerciseAudioData)
  {
    insertOrReplace(Long.valueOf(paramLong), Integer.valueOf(paramString.hashCode()), Integer.valueOf(4), paramExerciseAudioData.writeJson());
  }
  
  public void saveAutoExclude(long paramLong, int paramInt, ExerciseAutoExclude paramExerciseAutoExclude)
  {
    insertOrReplace(Long.valueOf(paramLong), Integer.valueOf(paramInt), Integer.valueOf(2), paramExerciseAutoExclude.writeJson());
  }
  
  public void saveHighlightAreas(HighlightAreas paramHighlightAreas)
  {
    // The key is taken from the areas object itself rather than from separate arguments.
    insertOrReplace(Long.valueOf(paramHighlightAreas.getExerciseId()), Integer.valueOf(paramHighlightAreas.getQuesttionIdOrMaterialId()), Integer.valueOf(3), paramHighlightAreas.writeJson());
  }
  
  public void saveQuestionData(long paramLong, int paramInt, ExerciseQuestionData paramExerciseQuestionData)
  {
    insertOrReplace(Long.valueOf(paramLong), Integer.valueOf(paramInt), Integer.valueOf(1), paramExerciseQuestionData.writeJson());
  }
  
  public void deleteByExerciseId(long paramLong)
  {
    // The where clause names only exerciseId, so rows of all four types for that exercise are
    // removed.
    execSql(deleteSql(whereClause(new String[] { "exerciseId" })), new Object[] { Long.valueOf(paramLong) });
  }
}
