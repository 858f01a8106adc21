/*
 * Prefetches solutions keyed by question ids, reading them from the local keypoint table and the
 * server. Unless questionOnly is set, fetchItems first syncs notes and fills positions from the
 * local table. It then asks the server for the rest by distinct id, aligns the answer back to
 * positions and stores it, which also writes it to the local table through cacheItems. With user
 * data enabled it goes on to prefetch user answers, evaluations and question metas.
 * fetchInBackground runs fetchItems on a shared three-thread pool and notifies the activity for
 * each requested position.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.data.Note;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解析预载入器.
 * <p>从本地数据库和服务器获取题目解析,并按需获取笔记、用户答案等数据.
 */
public class SolutionPrefetcher extends BaseSolutionPrefetcher {
    /**
     * Static, so all instances share three threads, and further background fetches queue behind
     * them.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    // 为true时只取题目解析,不取笔记、用户答案等数据
    boolean questionOnly = false;
    /**
     * When false, fetchItems skips user answers and question metas.
     */
    public boolean loadUserMeta = true;
    
    /**
     * 把item缓存下来，以便下次快速获取。
     * @param items 从服务器获取到的并按顺序存储的items。
     */
    @Override
    protected final void cacheItems(IJsonable[] items) {
        // The cast needs a runtime QuestionWithSolution[] array, as produced by alignItems with
        // QuestionWithSolution.class or by the server request.
        QuestionWithSolution[] items2 = (QuestionWithSolution[]) items;
        DbTables.getKeypointTable().saveSolutions(items2);
    }

    /**
     * 返回第id号的key.
     */
    @Override
    public final Object getKey(int id) {
        return (Integer) CollectionUtils.get(keys, id, null);
    }
    
    @Override
    protected final IJsonable[] loadCachedItems(List ids2) {
        // Only in questionOnly mode is the local table read here, giving one solution per distinct
        // id. Otherwise null makes fillItems treat every position as missing, and fetchItems does
        // the local read instead.
        if (questionOnly) {
            List<Integer> dIds = toDistinctIds(ids2);
            return DbTables.getKeypointTable().getSolutions(dIds);
        }
        return null;
    }
    
    protected FbActivity activity;
    
    public SolutionPrefetcher(FbActivity activity) {
        this(activity, null, null);
    }
    
    public SolutionPrefetcher(FbActivity activity, List<Integer> kids, QuestionInfo[] questionInfos) {
        super(kids, questionInfos);
        this.activity = activity;
    }

    public SolutionPrefetcher(FbActivity activity, List<Integer> kids, QuestionInfo[] questionInfos2, List<QuestionWithSolution> data) {
        super(kids, questionInfos2, data);
        this.activity = activity;
    }

    @Override
    protected List<Integer> loadIds() {
        if (questionInfos != null) {
            // questionIds is recomputed only when questionInfos exist. The keys list itself is
            // returned, so ids and keys are the same list object.
            questionIds = QuestionCache.toMaterialIds(questionInfos);
        }
        return keys;
    }
    
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("SolutionPrefetcher.questionOnly", questionOnly);
        outState.putBoolean("SolutionPrefetcher.loadUserMeta", loadUserMeta);
    }
    
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        questionOnly = savedInstanceState.getBoolean("SolutionPrefetcher.questionOnly");
        loadUserMeta = savedInstanceState.getBoolean("SolutionPrefetcher.loadUserMeta");
    }
    
    @Override
    protected final void onItemRemoved(int id) {
        // Since keys is the list held in ids, this also shortens ids before removeItem drops the
        // item and reloads.
        keys.remove(id);
        super.onItemRemoved(id);
    }

    @Override
    protected final TypeToken idListType() {
        return new TypeToken<List<Integer>>() {};
    }

    @Override
    protected final void fetchItems(List ids2) throws RequestAbortedException {
        // xids holds distinct question ids, while ids2 holds positions.
        List<Integer> xids = toDistinctIds(ids2);
        boolean hasNetwork = DeviceUtils.isNetworkConnected();
        if (!questionOnly) {
            if (hasNetwork) {
                List<Integer> aids2 = new LinkedList<Integer>();
                // Notes are checked per distinct id, and only those missing locally are requested
                // from the server, and only when there is network.
                Note[] cachedNotes = QuestionCollectManager.getInstance().getNotes(xids);
                for (int i = 0; i < xids.size(); ++i) {
                    int id = xids.get(i);
                    if (cachedNotes[i] == null) {
                        aids2.add(id);
                    }
                }
                if (!CollectionUtils.isEmpty(aids2)) {
                    List<Note> notes = (List) new ListNoteApi(CollectionUtils.toIntArray(aids2)).syncCall(this.activity);
                    QuestionCollectManager.getInstance().saveNotes(aids2, notes);
                }
            }
            // Local solutions come back one per distinct id and are aligned to positions before
            // filling; after this, ids2 holds only the positions still empty.
            QuestionWithSolution[] items = DbTables.getKeypointTable().getSolutions(xids);
            QuestionWithSolution[] items2 = (QuestionWithSolution[]) alignItems(ids2, xids, items, QuestionWithSolution.class);
            ids2 = fillItems(ids2, items2);
        }
        if (!CollectionUtils.isEmpty(ids2)) {
            List<Integer> ids3 = toDistinctIds(ids2);
            // The server request takes distinct ids; results are mapped back to positions with
            // alignItems.
            ListSolutionApi api = new ListSolutionApi(ids3) {};
            QuestionWithSolution[] items = (QuestionWithSolution[]) new BaseRequest(api).execute(activity).value;
            // An empty server result aborts with RequestAbortedException rather than storing
            // nothing.
            if (ArrayUtils.isEmpty(items)) {
                throw new RequestAbortedException("solutions null, maybe 417");
            }
            items = (QuestionWithSolution[]) alignItems(ids2, ids3, items, QuestionWithSolution.class);
            storeItems(ids2, items);
        }
        // Errors here are only logged, so solutions already stored stay in place.
        if (!questionOnly && loadUserMeta) {
            try {
                prefetchUserAnswers(xids, hasNetwork);
                prefetchUserMeta(this.activity, xids, hasNetwork);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        }
    }

    /**
     * 本方法可以被子类扩展。
     */
    protected void prefetchUserAnswers(List<Integer> xids, boolean hasNetwork) {
        // Missing answers are fetched by distinct id; evaluations are then preloaded from the
        // answers that were in the cache before that fetch.
        if (hasNetwork) {
            List<Integer> aids2 = new ArrayList<Integer>();
            UserAnswer[] userAnswers = QuestionCache.getUserAnswers(xids);
            for (int i = 0; i < xids.size(); ++i) {
                if (userAnswers[i] == null) {
                    aids2.add(xids.get(i));
                }
            }
            if (!CollectionUtils.isEmpty(aids2)) {
                QuestionCache.fetchUserAnswers(aids2);
            }
            preloadEvaluations(userAnswers, null);
        }
    }

    @Override
    protected final void fetchInBackground(List ids2) {
        // The task captures ids2. After fetchItems returns, a GotQuestionMessage for each
        // requested position is posted through the activity delegate; a failure is logged and
        // sends no message.
        AsyncTask<Void, Integer, Void> cacheTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return loadFromServer();
            }
            
            private Void loadFromServer() {
                try {
                    fetchItems(ids2);
                    activity.getDelegate().post(new Runnable() {
                        @Override
                        public void run() {
                            for (Object i : ids2) {
                                GotQuestionMessage msg = new GotQuestionMessage((Integer) i);
                                activity.getDelegate().sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(SolutionPrefetcher.this, "getFromServerAsync failed", e);
                }
                return null;
            }
        };
        // API 11 and above use the shared pool; older versions use the default execute().
        if (!VersionUtils2.isApiBelow11()) {
            cacheTask.executeOnExecutor(executor);
        } else {
            cacheTask.execute();
        }
    }
}
