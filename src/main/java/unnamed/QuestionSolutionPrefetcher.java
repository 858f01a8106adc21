/*
 * Prefetches solutions and, when built with ids, sets questionOnly so that only solutions are
 * loaded; the one-argument constructor leaves the flag to restoreState.
 */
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
        questionOnly = true;
    }
    
}
