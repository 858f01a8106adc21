/*
 * Fetches exercises and exercise reports from the server and keeps per-user copies in local
 * stores, keyed by n, the user id and the exercise id. Exercises saved through saveExercise's
 * local-version check keep the local copy instead of the fetched one when it is newer and not of a
 * lower version. Cached reads prefer a local exercise only once it has been submitted. Reports are
 * read locally first, and only fetched and stored on a miss. Each store access resolves the user
 * with getUserIdOrThrow; with no user logged in, the NotLoginException is logged, reads yield null
 * and writes do nothing.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.exception.NotLoginException;

public class ExerciseManager extends UserScopedBase {
    private static ExerciseManager instance;

    private ExerciseManager() {
        super();
    }

    public static ExerciseManager getInstance() {
        if (instance == null) {
            synchronized (ExerciseManager.class) {
                if (instance == null) {
                    instance = new ExerciseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always saves the fetched exercise, applying the local-version check in saveExercise.
     */
    public final Exercise getExercise(final int n, final long n2) {
        return this.fetchExercise(n, n2, true, true);
    }

    /**
     * b2 decides whether the result passes through saveExercise; a null result from syncCall comes
     * back as null either way.
     */
    public final Exercise fetchExercise(final int n, final long n2, final boolean b, final boolean b2) {
        final Exercise exercise = (Exercise) new GetExerciseApi(n, n2) {
        }.syncCall(null);
        Exercise saveExercise;
        if (b2) {
            saveExercise = saveExercise(n, exercise, true);
        } else {
            saveExercise = exercise;
        }
        return saveExercise;
    }

    /**
     * Null exercises and those without a sheet are returned unsaved. With b set, the local copy
     * wins when it is newer and its version is at least the fetched one. For example, local
     * updatedTime 200 version 3 against fetched 100 version 3 returns the local copy and skips the
     * write. Local version 2 instead lets the fetched exercise be stored.
     */
    public static Exercise saveExercise(final int n, final Exercise exercise, final boolean b) {
        if (exercise != null && exercise.getSheet() != null) {
            Exercise exercise2 = exercise;
            if (b) {
                final Exercise exerciseFromLocal = getExerciseFromLocal(n, exercise.getId());
                exercise2 = exercise;
                if (exerciseFromLocal != null && exerciseFromLocal.getUpdatedTime() > exercise.getUpdatedTime()) {
                    exercise2 = exercise;
                    if (exerciseFromLocal.getVersion() >= exercise.getVersion()) {
                        exercise2 = exerciseFromLocal;
                        return exercise2;
                    }
                }
            }
            try {
                // Stored under the fetched exercise's id.
                DbTables.getExerciseStore().saveExercise(n, UserLogic.getInstance().getUserIdOrThrow(), exercise.getId(), exercise2);
            } catch (NotLoginException ex) {
                LogUtils.logErrorWithThrowable("saveExercise", "", ex);
            }
        }
        // The passed-in exercise is returned whenever the write path was taken, including when no
        // user was logged in and the save was skipped.
        return exercise;
    }

    public static Exercise getExerciseFromLocal(final int n, final long n2) {
        Exercise exercise;
        try {
            exercise = DbTables.getExerciseStore().getExercise(n, UserLogic.getInstance().getUserIdOrThrow(), n2);
        } catch (NotLoginException ex) {
            LogUtils.logErrorWithThrowable("getExerciseFromLocal", "", ex);
            exercise = null;
        }
        return exercise;
    }

    public static void deleteExerciseFromLocal(final int n, final long n2) {
        try {
            DbTables.getExerciseStore().deleteById(n, UserLogic.getInstance().getUserIdOrThrow(), n2);
        } catch (NotLoginException ex) {
            LogUtils.logErrorWithThrowable("deleteExerciseFromLocal", "", ex);
        }
    }

    public final Exercise getExerciseLatest(final int n, final long n2) {
        return this.getExerciseCached(n, n2, true);
    }

    /**
     * A submitted local copy is returned without network access; a missing or unsubmitted copy is
     * replaced by a fresh fetch, which is also saved.
     */
    public final Exercise getExerciseCached(final int n, final long n2, final boolean b) {
        final Exercise exerciseFromLocal = getSubmittedExerciseFromLocal(n, n2);
        Exercise fetchExercise;
        if (exerciseFromLocal != null && exerciseFromLocal.isSubmitted()) {
            fetchExercise = exerciseFromLocal;
        } else {
            fetchExercise = this.fetchExercise(n, n2, b, true);
        }
        return fetchExercise;
    }

    public static Exercise getSubmittedExerciseFromLocal(final int n, final long n2) {
        final Exercise exerciseFromLocal = getExerciseFromLocal(n, n2);
        Exercise exercise;
        if (exerciseFromLocal == null || !exerciseFromLocal.isSubmitted()) {
            exercise = null;
        } else {
            exercise = exerciseFromLocal;
        }
        return exercise;
    }

    /**
     * n3 is used only by the remote request; a non-null remote report is saved, so later calls for
     * the same n and id are served from the local table.
     */
    public static ExerciseReport getExerciseReport(final int n, final long n2, final int n3) {
        ExerciseReport exerciseReport = getExerciseReportFromLocal(n, n2);
        if (exerciseReport == null) {
            exerciseReport = (ExerciseReport) new GetExerciseReportApi(n, n2, n3).syncCall(null);
            if (exerciseReport != null) {
                saveExerciseReport(n, exerciseReport);
            }
        }
        return exerciseReport;
    }

    public static ExerciseReport getExerciseReportFromLocal(final int n, final long n2) {
        ExerciseReport exerciseReport;
        try {
            exerciseReport = DbTables.getExerciseReportTable().getExerciseReport(UserLogic.getInstance().getUserIdOrThrow(), n, n2);
        } catch (NotLoginException ex) {
            LogUtils.logErrorWithThrowable("getExerciseReportFromLocal", "", ex);
            exerciseReport = null;
        }
        return exerciseReport;
    }

    public static void saveExerciseReport(final int n, final ExerciseReport exerciseReport) {
        try {
            // Keyed by the report's own exercise id, which is the id getExerciseReportFromLocal
            // looks it up by.
            DbTables.getExerciseReportTable().saveExerciseReport(UserLogic.getInstance().getUserIdOrThrow(), n, exerciseReport.getExerciseId(), exerciseReport);
        } catch (NotLoginException ex) {
            LogUtils.logErrorWithThrowable("saveExerciseReport", "", ex);
        }
    }
}
