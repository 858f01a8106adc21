/*
 * Fetches the ExerciseReport for one exercise.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.google.gson.JsonObject;

public final class GetExerciseReportApi extends JsonObjectRequest {
    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return (ExerciseReport) JsonUtil.fromJsonElement(jsonObject, ExerciseReport.class);
    }

    public GetExerciseReportApi(int courseId, long exerciseId, int sheetType) {
        // For special sheet types the report comes from the generic reports URL with courseId as a
        // parameter; for other types it comes from the course's exercise URL plus "/report", with
        // fullStatus=1. Both branches test the same sheetType, so the URL and the parameters
        // always match.
        super(SheetTypes.isSpecialSheetType(sheetType)
                        ? ApiUrls.getExerciseReportsUrl(exerciseId)
                        : CourseExerciseUrls.getExerciseUrl(courseId, exerciseId) + "/report",
                SheetTypes.isSpecialSheetType(sheetType) ? new ReportParams(courseId) : new ReportParams());
    }

    @Override
    protected final String getApiName() {
        return "GetExerciseReportApi";
    }
}
