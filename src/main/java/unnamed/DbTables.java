/*
 * Holds one shared instance of each table object built in the static block, all created when the
 * class first loads, and hands them out through static getters. The same instances are kept in an
 * ordered list that drives all bulk work. syncAllTables calls sync on each entry. The delete and
 * clear methods walk the list and act only on tables that implement a given interface.
 * YuantikuDbHelper.onUpgrade reads the list to decide which tables to drop and recreate. List
 * order is therefore the order of every sync, delete and recreate, and the fields and list are
 * static state shared by all callers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DbTables
{
    private static StringPairTable svgTable;
    private static StringLongTable offlineResourceTable;
    private static PrefTable commonSyncTable;
    private static IdPrefTable userIdSyncTable;
    private static IdPrefTable prefBulletinTable;
    private static SyncDataTable userSyncDataTable;
    private static SolutionTable keypointTable;
    private static PaperTable exerciseTable;
    private static PaperUserMetaTable exerciseRecordTable;
    private static HomeworkCommentEventTable homeworkCommentEventTable;
    private static HomeworkCommentTable homeworkCommentTable;
    private static ExerciseStatisticsTable dayExerciseStatisticsTable;
    private static ExerciseStatisticsTable weekExerciseStatisticsTable;
    private static QuestionInfoTable questionInfoTable;
    private static KeypointQuestionIdsTable keypointQuestionIdsTable;
    private static BrowseProgressTable browseProgressTable;
    private static ExerciseTable exerciseStore;
    private static CollectTable collectTable;
    private static NoteTable noteTable;
    private static UserAnswerTable userAnswerTable;
    private static QuestionTable questionTable;
    private static ExerciseLocalDataTable exerciseLocalDataTable;
    private static ExerciseReportTable exerciseReportTable;
    private static MarkedQuestionTable markedQuestionTable;
    private static MarkedQuestionStateTable markedQuestionStateTable;
    private static TextTable textTable;
    private static EvaluationTable evaluationTable;
    /**
     * The static block fills this list last. A table that is assigned to a field but not added
     * here still gets a getter, yet syncAllTables, every bulk method below and the
     * drop-and-recreate pass in YuantikuDbHelper.onUpgrade all skip it.
     */
    private static List<DbTable> tables;
    
    static {
        // The first six tables are anonymous subclasses that supply only a name and a version.
        // onUpgrade drops and recreates a table when old version < table version <= new version,
        // so a version of 1 matters only for an upgrade that starts below 1.
        DbTables.svgTable = new StringPairTable(YuantikuDbHelper.getInstance()) {
            @Override
            public final String getTableName() {
                return "table_svg";
            }
            
            @Override
            public final int getVersion() {
                return 1;
            }
        };
        // Version 15 equals the database version YuantikuDbHelper passes to its base class, so an
        // upgrade from any version below 15 up to 15 recreates this table. A table version above
        // the helper's version would never fall inside the upgrade range.
        DbTables.offlineResourceTable = new StringLongTable(YuantikuDbHelper.getInstance()) {
            @Override
            public final String getTableName() {
                return "table_offline_resource";
            }
            
            @Override
            public final int getVersion() {
                return 15;
            }
        };
        DbTables.commonSyncTable = new PrefTable(YuantikuDbHelper.getInstance(), 0) {
            @Override
            public final String getTableName() {
                return "table_common_sync";
            }
            
            @Override
            public final int getVersion() {
                return 1;
            }
        };
        DbTables.userIdSyncTable = new IdPrefTable(YuantikuDbHelper.getInstance()) {
            @Override
            public final String getTableName() {
                return "table_user_id_sync";
            }
            
            @Override
            public final int getVersion() {
                return 1;
            }
        };
        // This is the same class as userIdSyncTable but with its own table name and version 5, so
        // the two keep separate rows and are recreated on different upgrades. For example, an
        // upgrade from 4 to 15 recreates this table but not the version-1 one.
        DbTables.prefBulletinTable = new IdPrefTable(YuantikuDbHelper.getInstance()) {
            @Override
            public final String getTableName() {
                return "table_pref_bulletin";
            }
            
            @Override
            public final int getVersion() {
                return 5;
            }
        };
        DbTables.userSyncDataTable = new SyncDataTable(YuantikuDbHelper.getInstance()) {
            @Override
            public final String getTableName() {
                return "table_user_sync_data";
            }
            
            @Override
            public final int getVersion() {
                return 2;
            }
        };
        // These tables and the six above all take the helper singleton. Its getInstance creates
        // the helper on first use, so loading this class is enough to create the helper.
        DbTables.keypointTable = new SolutionTable(YuantikuDbHelper.getInstance());
        DbTables.exerciseTable = new PaperTable(YuantikuDbHelper.getInstance());
        DbTables.exerciseRecordTable = new PaperUserMetaTable(YuantikuDbHelper.getInstance());
        DbTables.homeworkCommentEventTable = new HomeworkCommentEventTable(YuantikuDbHelper.getInstance());
        DbTables.homeworkCommentTable = new HomeworkCommentTable(YuantikuDbHelper.getInstance());
        // One class backs both statistics tables; only the table name passed in differs, and
        // getStatisticsTable chooses between the two instances.
        DbTables.dayExerciseStatisticsTable = new ExerciseStatisticsTable(YuantikuDbHelper.getInstance(), "day_exercise_statistics");
        DbTables.weekExerciseStatisticsTable = new ExerciseStatisticsTable(YuantikuDbHelper.getInstance(), "week_exercise_statistics");
        DbTables.questionInfoTable = new QuestionInfoTable();
        DbTables.keypointQuestionIdsTable = new KeypointQuestionIdsTable();
        DbTables.browseProgressTable = new BrowseProgressTable();
        DbTables.exerciseStore = new ExerciseTable();
        DbTables.collectTable = new CollectTable();
        DbTables.noteTable = new NoteTable();
        DbTables.userAnswerTable = new UserAnswerTable();
        DbTables.questionTable = new QuestionTable();
        DbTables.exerciseLocalDataTable = new ExerciseLocalDataTable();
        DbTables.exerciseReportTable = new ExerciseReportTable();
        DbTables.markedQuestionTable = new MarkedQuestionTable();
        DbTables.markedQuestionStateTable = new MarkedQuestionStateTable();
        DbTables.textTable = new TextTable();
        DbTables.evaluationTable = new EvaluationTable();
        // The list is created and filled only after every field above is assigned, so it holds no
        // null entries. Its order differs from the field order: exerciseTable and the four tables
        // declared after it are added after questionTable.
        tables = new ArrayList<DbTable>();
        DbTables.tables.add(DbTables.svgTable);
        DbTables.tables.add(DbTables.offlineResourceTable);
        DbTables.tables.add(DbTables.commonSyncTable);
        DbTables.tables.add(DbTables.userIdSyncTable);
        DbTables.tables.add(DbTables.prefBulletinTable);
        DbTables.tables.add(DbTables.userSyncDataTable);
        DbTables.tables.add(DbTables.keypointTable);
        DbTables.tables.add(DbTables.questionInfoTable);
        DbTables.tables.add(DbTables.keypointQuestionIdsTable);
        DbTables.tables.add(DbTables.browseProgressTable);
        DbTables.tables.add(DbTables.exerciseStore);
        DbTables.tables.add(DbTables.collectTable);
        DbTables.tables.add(DbTables.noteTable);
        DbTables.tables.add(DbTables.userAnswerTable);
        DbTables.tables.add(DbTables.questionTable);
        DbTables.tables.add(DbTables.exerciseTable);
        DbTables.tables.add(DbTables.exerciseRecordTable);
        DbTables.tables.add(DbTables.homeworkCommentEventTable);
        DbTables.tables.add(DbTables.homeworkCommentTable);
        DbTables.tables.add(DbTables.dayExerciseStatisticsTable);
        DbTables.tables.add(DbTables.weekExerciseStatisticsTable);
        DbTables.tables.add(DbTables.exerciseLocalDataTable);
        DbTables.tables.add(DbTables.exerciseReportTable);
        DbTables.tables.add(DbTables.markedQuestionTable);
        DbTables.tables.add(DbTables.markedQuestionStateTable);
        DbTables.tables.add(DbTables.textTable);
        DbTables.tables.add(DbTables.evaluationTable);
    }
    
    public static StringPairTable getSvgTable() {
        return DbTables.svgTable;
    }
    
    public static StringLongTable getOfflineResourceTable() {
        return DbTables.offlineResourceTable;
    }
    
    public static PrefTable getCommonSyncTable() {
        return DbTables.commonSyncTable;
    }
    
    public static IdPrefTable getUserIdSyncTable() {
        return DbTables.userIdSyncTable;
    }
    
    public static IdPrefTable getPrefBulletinTable() {
        return DbTables.prefBulletinTable;
    }
    
    public static SyncDataTable getUserSyncDataTable() {
        return DbTables.userSyncDataTable;
    }
    
    public static SolutionTable getKeypointTable() {
        return DbTables.keypointTable;
    }
    
    public static PaperTable getExerciseTable() {
        return DbTables.exerciseTable;
    }
    
    public static PaperUserMetaTable getExerciseRecordTable() {
        return DbTables.exerciseRecordTable;
    }
    
    public static HomeworkCommentEventTable getHomeworkCommentEventTable() {
        return DbTables.homeworkCommentEventTable;
    }
    
    public static HomeworkCommentTable getHomeworkCommentTable() {
        return DbTables.homeworkCommentTable;
    }
    
    /**
     * true returns the day table and false the week table. Both are fixed instances, so repeated
     * calls return the same object.
     */
    public static ExerciseStatisticsTable getStatisticsTable(final boolean b) {
        ExerciseStatisticsTable exerciseStatisticsTable;
        if (b) {
            exerciseStatisticsTable = DbTables.dayExerciseStatisticsTable;
        }
        else {
            exerciseStatisticsTable = DbTables.weekExerciseStatisticsTable;
        }
        return exerciseStatisticsTable;
    }
    
    public static QuestionInfoTable getQuestionInfoTable() {
        return DbTables.questionInfoTable;
    }
    
    public static KeypointQuestionIdsTable getKeypointQuestionIdsTable() {
        return DbTables.keypointQuestionIdsTable;
    }
    
    public static BrowseProgressTable getUserKeypointTableGroup() {
        return DbTables.browseProgressTable;
    }
    
    public static ExerciseTable getExerciseStore() {
        return DbTables.exerciseStore;
    }
    
    public static CollectTable getCollectTable() {
        return DbTables.collectTable;
    }
    
    public static NoteTable getNoteTable() {
        return DbTables.noteTable;
    }
    
    public static UserAnswerTable getUserAnswerTable() {
        return DbTables.userAnswerTable;
    }
    
    public static QuestionTable getQuestionTable() {
        return DbTables.questionTable;
    }
    
    public static ExerciseLocalDataTable getExerciseLocalDataTable() {
        return DbTables.exerciseLocalDataTable;
    }
    
    public static ExerciseReportTable getExerciseReportTable() {
        return DbTables.exerciseReportTable;
    }
    
    public static MarkedQuestionTable getMarkedQuestionTable() {
        return DbTables.markedQuestionTable;
    }
    
    public static MarkedQuestionStateTable getMarkedQuestionStateTable() {
        return DbTables.markedQuestionStateTable;
    }
    
    public static TextTable getTextTable() {
        return DbTables.textTable;
    }
    
    public static EvaluationTable getEvaluationTable() {
        return DbTables.evaluationTable;
    }
    
    /**
     * Returns the live static list, not a copy, so adding or removing entries through it changes
     * what every bulk method here and onUpgrade iterate over.
     */
    public static List<DbTable> getTables() {
        return DbTables.tables;
    }
    
    /**
     * Calls sync on each registered table in list order. An exception thrown by one table's sync
     * ends the loop, and the later tables are not synced.
     */
    public static void syncAllTables() {
        final Iterator<DbTable> iterator = DbTables.tables.iterator();
        while (iterator.hasNext()) {
            iterator.next().sync();
        }
    }
    
    /**
     * Acts only on tables that implement QuestionInfoDeletable. When b is true, each such table is
     * cleared whole and the array is ignored. When b is false, an empty array skips the table;
     * otherwise deleteByIds gets the ids, e.g. b = false with {3, 7} calls deleteByIds({3, 7}) on
     * each matching table. A table can implement several of the interfaces used below, and each
     * method checks independently.
     */
    public static void syncPendingIds(final boolean b, final int[] array) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof QuestionInfoDeletable) {
                if (b) {
                    ((QuestionInfoDeletable)dbTable).clearAll();
                }
                else {
                    if (ArrayUtils.isEmpty(array)) {
                        continue;
                    }
                    ((QuestionInfoDeletable)dbTable).deleteByIds(array);
                }
            }
        }
    }
    
    /**
     * Follows the pattern of syncPendingIds for CourseKeypointDeletable tables. When b is true,
     * deleteByCourse2 gets n alone. When b is false, an empty array skips the table; otherwise
     * deleteByCourseAndKeypoints gets n together with the ids.
     */
    public static void syncPendingIdsForUser(final int n, final boolean b, final int[] array) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof CourseKeypointDeletable) {
                if (b) {
                    ((CourseKeypointDeletable)dbTable).deleteByCourse2(n);
                }
                else {
                    if (ArrayUtils.isEmpty(array)) {
                        continue;
                    }
                    ((CourseKeypointDeletable)dbTable).deleteByCourseAndKeypoints(n, array);
                }
            }
        }
    }
    
    /**
     * Passes n to deleteByCourse3 on each CourseDeletable table, with no flag and no broadcast.
     */
    public static void refreshUserSync(final int n) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof CourseDeletable) {
                ((CourseDeletable)dbTable).deleteByCourse3(n);
            }
        }
    }
    
    /**
     * Passes n to deleteByUser4 on each UserDeletable table.
     */
    public static void refreshUserData(final int n) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof UserDeletable) {
                ((UserDeletable)dbTable).deleteByUser4(n);
            }
        }
    }
    
    /**
     * Both this method and refreshAllStatistics act on ClearableUserTable tables. This one passes
     * n to deleteByUser2; the other calls clear with no argument.
     */
    public static void refreshUserStatistics(final int n) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof ClearableUserTable) {
                ((ClearableUserTable)dbTable).deleteByUser2(n);
            }
        }
    }
    
    public static void refreshAllStatistics() {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof ClearableUserTable) {
                ((ClearableUserTable)dbTable).clear();
            }
        }
    }
    
    /**
     * Passes n to deleteByCourse on each CourseKeyedDeletable table.
     */
    public static void refreshUserExercise(final int n) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof CourseKeyedDeletable) {
                ((CourseKeyedDeletable)dbTable).deleteByCourse(n);
            }
        }
    }
    
    /**
     * The broadcast goes out only when b is true and only after the loop finishes. Anything
     * reacting to sync.user.keypoint.tree therefore runs after every UserDataDeletable table has
     * already run deleteByUser(n).
     */
    public static void syncKeypointTree(final int n, final boolean b) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof UserDataDeletable) {
                ((UserDataDeletable)dbTable).deleteByUser(n);
            }
        }
        if (b) {
            ResourceSyncManager.getInstance().broadcastUpdate("sync.user.keypoint.tree");
        }
    }
    
    /**
     * This uses the same broadcast key as syncKeypointTree, so a listener cannot tell which of the
     * two sent it. Here the deletion goes through deleteByKeypoint on KeypointProgressDeletable
     * tables.
     */
    public static void syncKeypointTreeForUser(final int n, final boolean b) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof KeypointProgressDeletable) {
                ((KeypointProgressDeletable)dbTable).deleteByKeypoint(n);
            }
        }
        if (b) {
            ResourceSyncManager.getInstance().broadcastUpdate("sync.user.keypoint.tree");
        }
    }
    
    /**
     * Acts on the same KeypointProgressDeletable tables as syncKeypointTreeForUser, but passes
     * both values to deleteByIdPair and never broadcasts.
     */
    public static void updateKeypointProgress(final int n, final int n2) {
        for (final DbTable dbTable : DbTables.tables) {
            if (dbTable instanceof KeypointProgressDeletable) {
                ((KeypointProgressDeletable)dbTable).deleteByIdPair(n, n2);
            }
        }
    }
}
