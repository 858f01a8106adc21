package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;

import java.util.List;

/**
 * The lock-screen settings and data of the logged-in user, kept in PrefTables' user id table; the
 * question data is kept per phase.
 */
public final class LockScreenPrefs {
    private static LockScreenPrefs instance;

    private LockScreenPrefs() {
    }

    /**
     * The instance holds no state; every value lives in the user id table.
     */
    public static synchronized LockScreenPrefs getInstance() {
        if (instance == null) {
            instance = new LockScreenPrefs();
        }
        return instance;
    }

    private static int userId() {
        Integer userId = UserLogic.getInstance().getNullableUserId();
        // When no user is logged in, reads and writes go to user id 0.
        return userId == null ? 0 : userId;
    }

    private static String getString(String key) {
        return PrefTables.getUserIdTable().getString(userId(), key, null);
    }

    private static void putString(String key, String value) {
        PrefTables.getUserIdTable().edit(userId()).putString(key, value).commit();
    }

    /**
     * True once for a logged-in user whose lock screen is off: after an exercise the report offers
     * to turn it on, and does not offer it again.
     */
    public static boolean shouldPromoteOnExercise() {
        // A logged-out user, an enabled lock screen or an earlier promotion all return false
        // without writing anything.
        if (!UserLogic.getInstance().isLoggedIn() || LockScreenLogic.isEnabled()
                || PrefTables.getUserIdTable().getBoolean(userId(), "lockscreen.promoted", false)) {
            return false;
        }
        // The flag is written before true is returned, so only the first qualifying call per user
        // returns true.
        PrefTables.getUserIdTable().edit(userId()).putBoolean("lockscreen.promoted", true).commit();
        return true;
    }

    public boolean isSwitchOn() {
        // Returns false for a user who has never set the switch.
        return PrefTables.getUserIdTable().getBoolean(userId(), "lockscreen.switch", false);
    }

    public void setSwitchOn(boolean on) {
        PrefTables.getUserIdTable().edit(userId()).putBoolean("lockscreen.switch", on).commit();
    }

    public String getSubjectSelection(int phaseId) {
        // Each phase has its own key; for example, phase 3 uses "lockscreen.subjects.3".
        return getString("lockscreen.subjects." + phaseId);
    }

    public void saveSubjectSelection(String json, int phaseId) {
        putString("lockscreen.subjects." + phaseId, json);
    }

    public String getQuestions(int phaseId) {
        return getString("lockscreen.questions." + phaseId);
    }

    public void saveQuestions(String json, int phaseId) {
        putString("lockscreen.questions." + phaseId, json);
    }

    public long getSyncTime(int phaseId) {
        return PrefTables.getUserIdTable().getLong(userId(), "lockscreen.sync.time." + phaseId);
    }

    public void saveSyncTime(long time, int phaseId) {
        PrefTables.getUserIdTable().edit(userId()).putLong("lockscreen.sync.time." + phaseId, time).commit();
    }

    public String getShowedQuestionIds(int phaseId) {
        return getString("lockscreen.showed." + phaseId);
    }

    public void saveShowedQuestionIds(String json, int phaseId) {
        putString("lockscreen.showed." + phaseId, json);
    }

    /** The solutions answered on the lock screen, newest first; null when none were saved. */
    public List<QuestionWithSolution> getRecord() {
        String json = getString("lockscreen.record");
        // The anonymous TypeToken subclass keeps the generic list type, so Gson can build
        // QuestionWithSolution elements.
        return json == null ? null : JsonUtil.fromJsonList(json, new TypeToken<List<QuestionWithSolution>>() {
        });
    }

    public void saveRecord(List<QuestionWithSolution> record) {
        putString("lockscreen.record", JsonUtil.toJsonList(record, new TypeToken<List<QuestionWithSolution>>() {
        }));
    }
}
