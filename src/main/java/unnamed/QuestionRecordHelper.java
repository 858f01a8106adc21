package unnamed;

/**
 * Remembers, per user, course, source and keypoint, the index browsing last stopped at.
 */
public final class QuestionRecordHelper {

    /**
     * One shared instance; it holds no state, so each call reads the current user afresh.
     */
    private static final QuestionRecordHelper instance = new QuestionRecordHelper();

    public static QuestionRecordHelper getInstance() {
        return instance;
    }

    public void saveRecord(int courseId, String source, int keypointId, int index) {
        // Saved under the id getUserIdOrZero returns at call time, so a query made under another
        // user finds a different record.
        DbTables.getUserKeypointTableGroup().saveProgress(UserLogic.getUserIdOrZero(), courseId, source,
                keypointId, index);
    }

    /**
     * 0 when nothing was saved.
     */
    public int queryRecord(int courseId, String source, int keypointId) {
        return DbTables.getUserKeypointTableGroup().getProgress(UserLogic.getUserIdOrZero(), courseId, source,
                keypointId);
    }
}
