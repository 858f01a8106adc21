/*
 * A base for exercise requests that turns gzip on and marks the body with the header
 * "Ytk-Content-Encoding: gzip"; both methods are final, so subclasses cannot turn this off.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.BaseExercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;

public abstract class GzipExerciseRequest<EXERCISE extends BaseExercise> extends BaseExerciseRequest<EXERCISE, ExerciseReport> {
    protected GzipExerciseRequest(String pathUrl, EXERCISE exercise, ExerciseConflictCallback responseCallback) {
        super(pathUrl, exercise, responseCallback);
    }

    @Override
    protected final boolean isGzipEnabled() {
        return true;
    }

    @Override
    protected final void prepareRequest(HttpRequest request) {
        // The parent prepares the request first, so its headers are kept and this header is added
        // after them.
        super.prepareRequest(request);
        request.addHeader2("Ytk-Content-Encoding", "gzip");
    }
}
