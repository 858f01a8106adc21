package unnamed;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.vallenix.android.gaozhong.api.question.solution.ListQuestionInfoApi;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionMeta;
import com.vallenix.android.s.data.question.Evaluation;
import com.vallenix.android.s.data.question.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionCache {

    public static QuestionInfo[] getQuestionInfos(List<Integer> ids) {

        //去重
        Set<Integer> set = new HashSet<>();
        List<Integer> uniqueIds = new ArrayList<>();
        for (Integer id : ids) {
            if (!set.contains(id)) {
                uniqueIds.add(id);
                set.add(id);
            }
        }

        // The table returns one slot per entry of uniqueIds, in the same order; a null slot marks
        // an id not stored locally, so index i maps back to uniqueIds.get(i).
        QuestionInfo[] questionInfos = DbTables.getQuestionInfoTable().getQuestionInfos(uniqueIds);
        List<Integer> missingQuestionIds = new ArrayList<>();
        for (int i = 0; i < questionInfos.length; i++) {
            if (questionInfos[i] == null) {
                missingQuestionIds.add(uniqueIds.get(i));
            }
        }
        fillMissingQuestionInfos(missingQuestionIds, questionInfos);
        // Expands the de-duplicated results back to the caller's order, so a repeated id in ids
        // gets the same QuestionInfo in each of its positions.
        return BasePrefetcher.alignArray(ids, uniqueIds, questionInfos, QuestionInfo.class);
    }

    /**
     * 补充缺失的 QuestionInfo 数据
     */
    private static QuestionInfo[] fillMissingQuestionInfos(List<Integer> ids, QuestionInfo[] questionInfos) {
        // Nothing is fetched when every id was found locally; on a failed or empty fetch the null
        // slots are left as they are.
        if (!CollectionUtils.isEmpty(ids)) {
            QuestionInfo[] missingQuestionInfos = fetchQuestionInfos(ids);
            if (!ArrayUtils.isEmpty(missingQuestionInfos)) {
                // Fills null slots in order from the fetched array, which assumes the server
                // returns infos in the order of the missing ids. If it returns fewer, j runs past
                // the end and throws.
                for (int i = 0, j = 0; i < questionInfos.length; i++) {
                    if (questionInfos[i] == null) {
                        questionInfos[i] = missingQuestionInfos[j++];
                    }
                }
            }
        }
        return questionInfos;
    }

    /**
     * 从数据库中读取数据
     */
    @Deprecated
    public static QuestionInfo[] getQuestionInfosByIds(int[] ids) {
        return DbTables.getQuestionInfoTable().getQuestionInfosByIds(ids);
    }

    /**
     * 从数据库中读取数据
     */
    public static QuestionInfo[] loadQuestionInfos(List<Integer> ids) {
        return DbTables.getQuestionInfoTable().getQuestionInfos(ids);
    }

    private static QuestionInfo[] fetchQuestionInfos(List<Integer> ids) {
        try {
            ListQuestionInfoApi api = new ListQuestionInfoApi(ids);
            // Any failure in the request is logged and turns into a null return, which the caller
            // treats as nothing fetched.
            List<QuestionInfo> infos = (List<QuestionInfo>) api.request((LoadingController) null);
            if (!CollectionUtils.isEmpty(infos)) {
                final QuestionInfo[] arr = infos.toArray(new QuestionInfo[0]);
                // Writing to the database runs on a background task, so the fetched array is
                // returned before it is stored, and a later read may still miss these ids.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void[] params) {
                        DbTables.getQuestionInfoTable().fillQuestionInfos(ids, arr);
                        return null;
                    }
                }.execute();
                return arr;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(QuestionCache.class, "", e);
        }
        return null;
    }


    /**
     * 按素材分组：同一素材的题目排在一起，并按 materialIndex 排序
     */
    public static QuestionInfo[] sortByMaterial(QuestionInfo[] questionInfos) {

        // Every element must be non-null, since getMaterialId is called on each one.
        int n = questionInfos.length;
        // Each question without material, and the first question of each material, keeps its slot
        // in this list, which fixes where that group lands in the output.
        List<Integer> newPlace = new LinkedList<>();    //记录无素材题目或各素材首次出现的位置
        SparseArray<int[]> indexMap = new SparseArray<>();    //记录各素材id对应原下标数组

        int i, j = 0;
        for (i = 0; i < n; i++) {
            int materialId = questionInfos[i].getMaterialId();
            if (materialId == 0)
                newPlace.add(i);
            else {
                int[] indexes = indexMap.get(materialId);
                if (ArrayUtils.isEmpty(indexes)) {
                    newPlace.add(i);
                    indexMap.put(materialId, new int[]{i});
                } else
                    indexMap.put(materialId, ArrayUtils.append(indexes, i));
            }
        }
        QuestionInfo[] newQuestionInfos = new QuestionInfo[questionInfos.length];
        // Example: material ids [0, 5, 0, 5] give newPlace [0, 1, 2] and material 5 maps to {1,
        // 3}, so the output is q0, q1, q3, q2; later questions of a material move up next to its
        // first one.
        for (int index : newPlace) {
            int materialId = questionInfos[index].getMaterialId();
            if (materialId == 0)
                newQuestionInfos[j++] = questionInfos[index];
            else {
                int[] indexes = indexMap.get(materialId);
                for (int value : indexes) newQuestionInfos[j++] = questionInfos[value];
                // Only the block just written for this material is sorted by materialIndex;
                // questions outside it keep their relative order.
                if (indexes.length > 1) Arrays.sort(newQuestionInfos, j - indexes.length, j, new Comparator<QuestionInfo>() {
                    @Override
                    public int compare(QuestionInfo lhs, QuestionInfo rhs) {
                        // Subtraction is fine while indexes stay small; values far apart in sign
                        // could overflow int.
                        return lhs.getMaterialIndex() - rhs.getMaterialIndex();
                    }
                });
            }
        }


        return newQuestionInfos;
    }


    public static List<Integer> toQuestionIds(QuestionInfo[] questionInfos) {
        List<Integer> questionIds = new ArrayList<>(questionInfos.length);
        for (QuestionInfo info : questionInfos) {
            questionIds.add(info.getQuestionId());
        }
        return questionIds;
    }

    public static List<Integer> toMaterialIds(QuestionInfo[] questionInfos) {
        List<Integer> materialIds = new ArrayList<>(questionInfos.length);
        for (QuestionInfo info : questionInfos) {
            materialIds.add(info.getMaterialId());
        }
        return materialIds;
    }

    public static QuestionMeta getQuestionMeta(int questionId) {
        QuestionTable questionTable = DbTables.getQuestionTable();
        return questionTable.getQuestionMeta(UserLogic.getInstance().getUserIdOrZero(), questionId);
    }

    public static void saveQuestionMetas(List<QuestionMeta> questionMetas) {
        QuestionTable questionTable = DbTables.getQuestionTable();
        questionTable.saveQuestionMetas(UserLogic.getInstance().getUserIdOrZero(), questionMetas);
    }

    /**
     * 请求网络获取相关数据,返回后存储数据并抛出消息
     *
     * @param questionIds question ids
     */
    public static void fetchQuestionMetas(final List<Integer> questionIds, final PageContext pageContext) {
        // Returns at once for a null or empty list, so no request is made and no event is sent.
        if (CollectionUtils.isEmpty(questionIds)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                try {
                    ListQuestionMetaApi listQuestionMetaApi = new ListQuestionMetaApi(
                            CollectionUtils.toIntArray(questionIds)) {
                        @Override
                        protected void onSuccess(List<QuestionMeta> metas) {
                            saveQuestionMetas(metas);
                            // Listeners get the update event only after the metas are saved, so
                            // they read fresh data.
                            pageContext.sendEvent("update.question.meta", null);
                        }
                    };
                    listQuestionMetaApi.request(null, false);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(QuestionCache.class, "", e);
                }
                return null;
            }
        }.execute();
    }

    public static UserAnswer[] getUserAnswers(List<Integer> questionIds) {
        return DbTables.getUserAnswerTable().getUserAnswers(UserLogic.getInstance().getUserIdOrZero(), questionIds);
    }

    public static List<UserAnswer> fetchUserAnswers(List<Integer> questionIds) {
        ListUserAnswerApi listUserAnswerApi = new ListUserAnswerApi(questionIds) {
            @Override
            protected void onSuccess(List<UserAnswer> newUserAnswers) {
                super.onSuccess(newUserAnswers);
                saveUserAnswers(newUserAnswers);
            }
        };

        return (List<UserAnswer>) listUserAnswerApi.request((LoadingController) null);
    }

    /**
     * 保存答案
     */
    public static void saveUserAnswers(List<UserAnswer> userAnswers) {
        // Signed-out users never save answers. Null entries are removed from the caller's list in
        // place, so the list must be mutable.
        if (!UserLogic.getInstance().isLoggedIn()) {
            return;
        }
        Iterator<UserAnswer> iterator = userAnswers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }

        IntIdProvider userAnswerIdProvider = new IntIdProvider() {
            @Override
            public int getId2(Object raw) {
                return ((UserAnswer) raw).getQuestionId();
            }
        };

        int[] result;

        if (CollectionUtils.isEmpty(userAnswers)) {
            result = new int[0];
        } else {
            result = new int[userAnswers.size()];
            for (int i = 0; i < userAnswers.size(); i++) {
                Object raw = userAnswers.get(i);
                // Ids are gathered only for the log text; the string built from them is thrown
                // away.
                result[i] = raw == null ? 0 : userAnswerIdProvider.getId2(raw);
            }
        }

        String.format("saveUserAnswer: %s", Arrays.toString(result));
        LogUtils.logTag("cache");
        DbTables.getUserAnswerTable().saveUserAnswers(
                UserLogic.getInstance().getUserIdOrZero(), userAnswers);
    }

    public static void dropUserAnswers(int[] questionIds) {
        if (!UserLogic.getInstance().isLoggedIn()) {
            return;
        }
        String.format("dropUserAnswers: %s", Arrays.toString(questionIds));
        LogUtils.logTag("cache");
        DbTables.getUserAnswerTable().deleteByQuestionIds(
                UserLogic.getInstance().getUserIdOrZero(), questionIds);
    }

    /**
     * 存储文字到数据库
     */
    public static void saveText(Text text) {

        if (text != null && !text.isInitStatus()) {
            DbTables.getTextTable().saveText(text.getTextId(), text);
        }

    }

    /**
     * 从数据库中获取文字
     */
    public static Text getText(long textId) {
        return DbTables.getTextTable()
                .getText(textId);
    }

    /**
     * 请求缺失的文字并存入数据库
     *
     * @return true--数据已存在或已成功存入; false--失败
     */
    public static boolean loadTexts(List<Long> textIds) {
        boolean result = false;
        if (CollectionUtils.isEmpty(textIds)) {
            result = true;
        } else {
            Text[] texts = DbTables.getTextTable().getTexts(textIds);
            List<Long> missingTextIds = new ArrayList<>();
            for (int i = 0; i < texts.length; i++) {
                // A text id of 0 is never requested, even when it has no stored text.
                if (texts[i] == null && textIds.get(i) != 0) {
                    missingTextIds.add(textIds.get(i));
                }
            }

            if (CollectionUtils.isEmpty(missingTextIds)) {
                result = true;
            } else {
                long[] ids = ArrayUtils.toPrimitive(missingTextIds
                        .toArray(new Long[0]));
                try {
                    GetTextApi getTextApi = new GetTextApi(ids) {

                    };
                    Map<Long, Text> newTextMap = (Map<Long, Text>) getTextApi.request((LoadingController) null);
                    // An empty or null response counts as failure even though no exception was
                    // thrown.
                    if (!CollectionUtils.isEmpty(newTextMap)) {
                        DbTables.getTextTable().saveTexts(newTextMap);
                        result = true;
                    }

                } catch (Exception e) {
                    // Any exception, network or parse, reports false; texts already stored are
                    // left alone.
                    result = false;
                }
            }
        }

        return result;
    }

    public static Evaluation getEvaluation(long textId) {
        return DbTables.getEvaluationTable()
                .getEvaluation(textId);
    }

    /**
     * 读取本地的 Evaluation
     */
    public static Evaluation[] getEvaluations(List<Long> evaluationIds) {
        return DbTables.getEvaluationTable()
                .getEvaluations(evaluationIds);
    }

    /**
     * 远程获取 Evaluation,并存入数据库
     */
    public static void fetchEvaluations(List<Long> missingEvaluationIds) {

        GetEvaluationApi api = new GetEvaluationApi(missingEvaluationIds) {
            @Override
            protected void onSuccess(Map<Long, Evaluation> evaluationMap) {
                super.onSuccess(evaluationMap);
                DbTables.getEvaluationTable()
                        .saveEvaluations(evaluationMap);
            }
        };
        api.request((LoadingController) null);
    }
}
