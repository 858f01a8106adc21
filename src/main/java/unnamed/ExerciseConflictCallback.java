/*
 * A callback for exercise-report calls that sends HTTP 409 to the subclass's onConflict and
 * reports it as handled; any other status returns false and is left to other handling.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;

public abstract class ExerciseConflictCallback extends ApiCallbackAdapter<ExerciseReport> {
    protected abstract void onConflict();

    @Override
    public final boolean handleHttpError(HttpStatusException e) {
        if (e.getStatusCode() != 409) {
            return false;
        }
        onConflict();
        return true;
    }
}
