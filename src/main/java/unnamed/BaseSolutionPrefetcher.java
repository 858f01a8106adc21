/*
 * Prefetches solutions over a positional list of keys, with a parallel QuestionInfo array and a
 * questionIds list that subclasses fill in loadIds. findIdsToFetch builds the fetch window from
 * these questionIds, widening it so that positions sharing a positive questionId with the target,
 * or with each other, are fetched together. State is saved to and restored from a Bundle as JSON,
 * and restoring ends with reloadIds so that ids, questionIds and the index map match the restored
 * data. Static helpers let subclasses fetch answer evaluations and question metas.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.data.question.Evaluation;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * 预加载解析的基类.
 */
public abstract class BaseSolutionPrefetcher<K> extends BasePrefetcher<QuestionWithSolution> {
    public abstract K getKey(int index);

    protected List<K> keys;
    protected QuestionInfo[] questionInfos;
    /**
     * One entry per position, parallel to ids. It is set by the subclass's loadIds and read by
     * expandLeft and expandRight, so it must be filled before findIdsToFetch runs.
     */
    protected List<Integer> questionIds;
    
    protected abstract TypeToken idListType();

    public BaseSolutionPrefetcher(List<K> keys, QuestionInfo[] questionInfos) {
        this(keys, questionInfos, null);
    }
    
    public BaseSolutionPrefetcher(List<K> keys, QuestionInfo[] questionInfos, List<QuestionWithSolution> items1) {
        this.keys = keys;
        this.questionInfos = questionInfos;
        this.items = items1;
        // With null or empty keys nothing is loaded and ids stays null, so such an instance needs
        // restoreState before use. reloadIds runs here before any subclass constructor body, so
        // loadIds sees only the fields set by this point.
        if (!CollectionUtils.isEmpty(keys)) {
            reloadIds();
        }
    }
    
    /** 返回keys {@link #keys}. */
    public final List<K> getKeys() {
        return keys;
    }

    /** 返回questionInfos {@link #questionInfos}. */
    public final QuestionInfo[] getQuestionInfos() {
        return questionInfos;
    }
    
    /** 返回questionIds {@link #questionIds}. */
    public final List<Integer> getQuestionIds() {
        return questionIds;
    }

    /**
     * 返回该位置的questionId, 没有时返回-1.
     */
    public final int getQuestionIdAt(int id) {
        return CollectionUtils.get(questionIds, id, -1);
    }

    public final QuestionWithSolution getSolution(int index) {
        return getItem(index);
    }

    public final int getCount() {
        return getSize();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        readLock.lock();
        try {
            outState.putString(
                    "BaseSolutionPrefetcher.keys",
                    JsonUtil.toJsonList(keys, idListType()));
            outState.putString(
                    "BaseSolutionPrefetcher.questionInfos",
                    JsonUtil.toJsonArray(questionInfos));
            outState.putString(
                    "BasePrefetcher.data",
                    JsonUtil.toJsonList(items, solutionListType()));
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        writeLock.lock();
        try {
            keys = JsonUtil.fromJsonList(
                    savedInstanceState.getString("BaseSolutionPrefetcher.keys"),
                    idListType());
            questionInfos = JsonUtil.fromJsonPlain(savedInstanceState.getString("BaseSolutionPrefetcher.questionInfos"),
                    QuestionInfo[].class);
            items = JsonUtil.fromJsonList(
                    savedInstanceState.getString("BasePrefetcher.data"),
                    solutionListType());
        } finally {
            writeLock.unlock();
        }
        // Runs after the write section. items has just been restored, so reloadIds only checks
        // that its size equals the restored keys' size.
        reloadIds();
    }
    
    @Override
    protected void onItemRemoved(int id) {
        // Keeps questionInfos aligned with keys, so the questionIds recomputed in reloadIds still
        // match positions.
        questionInfos = ArrayUtils.remove(questionInfos, id, QuestionInfo.class);
    }

    @Override
    protected final List<Integer> findIdsToFetch(int id, boolean force) {
        int xl, xr;
        // xl and xr start one step outside the target and are widened over groups that share a
        // questionId.
        xl = xr = id;
        xl = expandLeft(id, xl - 1);
        xr = expandRight(id, xr + 1);
        // Example with no shared questionIds and 100 positions: for index 30 the near window is
        // 29..31. If any of those is neither loaded nor recent, the wide loop scans 10..50 and
        // returns every such position in it.
        if (!force) {
            boolean fetched = true;
            for (int xi = xl; xi <= xr; ++xi) {
                if (!isLoaded(xi) && !isFetchedRecently(xi)) {
                    fetched = false;
                    break;
                }
            }
            if (fetched) {
                return null;
            }
        }
        List<Integer> xids = new LinkedList<Integer>();
        // expandRight is recomputed on each pass; both bounds are clamped to 0 and getSize() - 1.
        for (int xi = expandLeft(id, Math.min(xl, id - 20)); xi <= expandRight(id, Math.max(xr, id + 20)); ++xi) {
            if (!isLoaded(xi) && !isFetchedRecently(xi)) {
                xids.add(xi);
            }
        }
        return xids;
    }
    
    private boolean isLoaded(int xi) {
        return items.get(xi) != null;
    }
    
    private int expandLeft(int id, int left) {
        if (left < 0) {
            left = 0;
        }
        // Steps left while the position has a positive questionId equal to the target's or to its
        // left neighbour's. With questionIds [5, 5, 5, 8] and id 2, a start of 1 moves to 0; with
        // [3, 4, 5] it stops at 1, since 4 differs from both 5 and 3.
        while (left > 0) {
            if (questionIds.get(left) <= 0 || !questionIds.get(left).equals(questionIds.get(id))
                    && !questionIds.get(left - 1).equals(questionIds.get(left))) {
                break;
            }
            --left;
        }
        return left;
    }

    private int expandRight(int id, int right) {
        int max = getSize();
        if (right >= max - 1) {
            right = max - 1;
        }
        // Mirrors expandLeft, comparing with the right neighbour and stopping at the last
        // position.
        while (right < max - 1) {
            if (questionIds.get(right) <= 0 || !questionIds.get(right).equals(questionIds.get(id))
                    && !questionIds.get(right + 1).equals(questionIds.get(right))) {
                break;
            }
            ++right;
        }
        return right;
    }

    private TypeToken solutionListType() {
        // Gson type token used to serialize and parse items as a list of QuestionWithSolution.
        return new TypeToken<List<QuestionWithSolution>>() {};
    }
    
    /**
     * 预加载用户答案的评价信息.
     */
    protected static void preloadEvaluations(UserAnswer[] answers, List<UserAnswer> answers2) {
        // Returns early only when both sources are empty.
        if (ArrayUtils.isEmpty(answers) && CollectionUtils.isEmpty(answers2)) {
            return;
        }
        List<Long> textIds = new LinkedList<Long>();
        for (UserAnswer answer : answers) {
            if (QuestionTypes.isAnswered2(answer) && AnswerDisplayUtil.isStatus207(answer.getAnswer().getType())) {
                textIds.add(((CompositionAnswer)answer.getAnswer()).getTextMeta().getTextId());
            }
        }
        if (!CollectionUtils.isEmpty(answers2)) {
            for (UserAnswer answer : answers2) {
                if (QuestionTypes.isAnswered2(answer) && AnswerDisplayUtil.isStatus207(answer.getAnswer().getType())) {
                    textIds.add(((CompositionAnswer)answer.getAnswer()).getTextMeta().getTextId());
                }
            }
        }
        List<Long> xids = new LinkedList<Long>();
        // The evaluations array is read by the same index as textIds, and only text ids without a
        // cached evaluation are requested.
        Evaluation[] evaluations = QuestionCache.getEvaluations(textIds);
        for (int i = 0; i < textIds.size(); ++i) {
            if (evaluations[i] == null) {
                xids.add(textIds.get(i));
            }
        }
        if (!CollectionUtils.isEmpty(xids)) {
            QuestionCache.fetchEvaluations(xids);
        }
    }

    protected static void prefetchUserMeta(FbActivity activity, List<Integer> ids2, boolean hasNetwork) {
        // Does nothing when offline.
        if (hasNetwork) {
            QuestionCache.fetchQuestionMetas(ids2, activity.getDelegate());
        }
    }
}
