/*
 * Builds the request that creates an exercise for a course: a static factory on the nested form
 * picks the request parameters and a local exercise type, and the API object is built from a
 * course id and that form. The server's JSON reply is turned into an Exercise by parseObject. The
 * form can also be written to a JSON array of name/value pairs and rebuilt from it with fromJson,
 * so a pending request can be stored and replayed.
 */
package com.vallenix.android.gaozhong.api.question;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.json.IJsonable;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import unnamed.BaseJsonApi;
import unnamed.BaseParams;
import unnamed.CourseExerciseUrls;
import unnamed.JsonUtil;
import unnamed.ParamPair;
import unnamed.StringUtils;

/**
 * Subclasses inherit the final parsing and naming below, so every variant yields an Exercise and
 * reports the same API name.
 */
public abstract class CreateExerciseApi extends BaseJsonApi {

    @Override
    protected final IJsonable parseObject(JsonObject jsonObj) {
        // The whole response object maps to one Exercise; no envelope or list is unwrapped here.
        return JsonUtil.fromJsonElement(jsonObj, Exercise.class);
    }
    
    /**
     * The URL depends only on courseId; what kind of exercise gets created is decided entirely by
     * the form's parameters.
     */
    public CreateExerciseApi(int courseId, CreateExerciseForm form) {
        super(CourseExerciseUrls.getExercisesUrl(courseId), form);
    }

    @Override
    protected final String getApiName() {
        // Uses the class literal rather than getClass(), so subclasses also report
        // "CreateExerciseApi".
        return CreateExerciseApi.class.getSimpleName();
    }

    /**
     * Parameters are added in the order the factory calls them, and the same order is kept when
     * the form is written out and read back.
     */
    public static class CreateExerciseForm extends BaseParams implements IJsonable {

        private static final String PARAM_NAME = "name";

        private static final String PARAM_QUESTION_IDS = "questionIds";

        private static final String PARAM_SHEET_ID = "sheetId";

        private static final String PARAM_PAPER_ID = "paperId";

        private static final String PARAM_KEYPOINT_ID = "keypointId";

        private static final String PARAM_TREE_ID = "treeId";

        private static final String PARAM_LAST_EXERCISE_ID = "le";

        private static final String PARAM_TYPE = "type";

        private static final String PARAM_LIMIT = "limit";

        /**
         * Local only and never sent as a parameter; stays OTHER unless a factory sets it.
         */
        private ExerciseType type = ExerciseType.OTHER;

        /**
         * Each constant carries a lowercase string name, read through getName.
         */
        public enum ExerciseType {
            QUICK("quick"),
            KEYPOINT("keypoint"),
            PAPER("paper"),
            SHEET("sheet"),
            OTHER("other");
            
            private final String name;

            ExerciseType(String name) {
                this.name = name;
            }

            public final String getName() {
                return name;
            }
        }

        public ExerciseType getType() {
            return type;
        }

        public static CreateExerciseForm genKeypointForm(int keypointId) {
            CreateExerciseForm form = new CreateExerciseForm();
            // A keypointId of 0 marks the form QUICK, any other id marks it KEYPOINT; both send
            // type 3 and the id itself, including 0.
            form.type = keypointId == 0 ? ExerciseType.QUICK : ExerciseType.KEYPOINT;
            form.addParam(PARAM_TYPE, 3);
            form.addParam(PARAM_KEYPOINT_ID, keypointId);
            return form;
        }

        /**
         * Delegates to the single-argument form, so the parameter order is type, keypointId,
         * treeId.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId, int treeId) {
            CreateExerciseForm form = genKeypointForm(keypointId);
            form.addParam(PARAM_TREE_ID, treeId);
            return form;
        }

        /**
         * Note the argument order: limit comes before treeId here, but limit is added last, after
         * treeId.
         */
        public static CreateExerciseForm genKeypointForm(int keypointId, int limit, int treeId) {
            CreateExerciseForm form = genKeypointForm(keypointId, treeId);
            form.addParam(PARAM_LIMIT, limit);
            return form;
        }

        public static CreateExerciseForm genPaperForm(int paperId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.type = ExerciseType.PAPER;
            // Paper forms send type 1, unlike the type 3 of keypoint forms.
            form.addParam(PARAM_TYPE, 1);
            form.addParam(PARAM_PAPER_ID, paperId);
            return form;
        }

        /**
         * No type parameter is sent for sheets; only the local type is set to SHEET.
         */
        public static CreateExerciseForm genSheetForm(int sheetId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.type = ExerciseType.SHEET;
            form.addParam(PARAM_SHEET_ID, sheetId);
            return form;
        }

        /**
         * The ids are joined by StringUtils.join with a comma separator into one parameter; the
         * local type stays OTHER.
         */
        public static CreateExerciseForm genSimilarQuestionForm(int[] questionIds) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_QUESTION_IDS, StringUtils.join(questionIds, ",", null, null));
            return form;
        }
        
        public static CreateExerciseForm genRecommendQuestionForm(String name, int[] questionIds, int keypointId,
                long lastExerciseId) {
            CreateExerciseForm form = new CreateExerciseForm();
            form.addParam(PARAM_NAME, name);
            form.addParam(PARAM_QUESTION_IDS, StringUtils.join(questionIds, ",", null, null));
            form.addParam(PARAM_KEYPOINT_ID, keypointId);
            // The last exercise id goes out under the short key "le".
            form.addParam(PARAM_LAST_EXERCISE_ID, lastExerciseId);
            return form;
        }

        @Override
        public String writeJson() {
            List<ParamPair> paramPairs = new ArrayList<ParamPair>();
            for (NameValuePair nameValuePair : params) {
                paramPairs.add(new ParamPair(nameValuePair));
            }
            return JsonUtil.toJsonArray(paramPairs.toArray());
        }

        public static CreateExerciseForm fromJson(String str) {
            CreateExerciseForm form = new CreateExerciseForm();
            ParamPair[] paramPairs = JsonUtil.fromJsonPlain(str, ParamPair[].class);
            for (ParamPair pair : paramPairs) {
                // Each stored pair is re-added in array order, restoring the parameters as they
                // were written.
                form.addParam(ParamPair.getName(pair), ParamPair.getValue(pair));
            }
            return form;
        }
    }
}
