/*
 * Requests users' daily-question statistics for one course and phase, filtered by period type and
 * sort order. The response is parsed into a list of ExerciseStatisticsForApi.
 */
package com.vallenix.android.s.api.misc;

import com.vallenix.android.s.data.misc.ExerciseStatisticsForApi;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.ExerciseStatisticsParams;
import unnamed.ItemListRequest;
import unnamed.JsonUtil;

public class GetExerciseStatisticsApi extends ItemListRequest {
    public GetExerciseStatisticsApi(int courseId, int phaseId,
                                    Type type, Order order) {
        super(ApiUrls.getDailyQuestionUserStatUrl(),
                new ExerciseStatisticsParams(courseId, phaseId, type, order));
    }

    @Override
    protected String getApiName() {
        return "GetExerciseStatisticsApi";
    }

    @Override
    protected Object parseItem(JsonElement jsonElement) {
        // The anonymous TypeToken subclass keeps the generic List element type at runtime so Gson
        // can build typed elements.
        return JsonUtil.fromJsonElementList(jsonElement,
                new TypeToken<List<ExerciseStatisticsForApi>>() {
                });
    }

    /**
     * DAY carries 0 and WEEK carries 1; the value can be read through getType or the field
     * directly.
     */
    public static enum Type {
        DAY(0),
        WEEK(1);

        Type(int type) {
            this.type = type;
        }

        public final int getType() {
            return type;
        }

        public final int type;
    }

    /**
     * Each order carries its lowercase text, "desc" or "asc", which is read through the public
     * field since there is no getter.
     */
    public static enum Order {
        DESC("desc"),
        ASC("asc");

        Order(String order) {
            this.order = order;
        }

        public final String order;
    }
}
