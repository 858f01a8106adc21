package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;

import java.util.List;

public class QuestionSolutionPrefetcher extends SolutionPrefetcher {

    public QuestionSolutionPrefetcher(FbActivity activity) {
        super(activity);
    }
    
    public QuestionSolutionPrefetcher(FbActivity activity, List<Integer> ids, QuestionInfo[] questionInfos2) {
        super(activity, ids, questionInfos2);
        // Set after the super constructor, so the first reloadIds runs while questionOnly is still
        // false.
        questionOnly = true;
    }

    /**
     * 0 once the solution at this position is loaded, 1 while its fetch is under way (fetched in
     * the last 30 s), -1 before it has been requested.
     */
    public final int getFetchState(int index) {
        readLock.lock();
        try {
            if (CollectionUtils.get(items, index, null) != null) {
                return 0;
            }
        } finally {
            readLock.unlock();
        }
        return isFetchedRecently(index) ? 1 : -1;
    }
    
}
