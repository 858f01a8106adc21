/*
 * Orders MarkedQuestionBaseItems by updated time, newest first, for sorting the cached
 * marked-question list.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

import java.util.Comparator;

final class UpdatedTimeDescComparator implements Comparator<MarkedQuestionBaseItem> {
    final GetMarkedQuestionsApi api;

    UpdatedTimeDescComparator(GetMarkedQuestionsApi getMarkedQuestionsApi) {
        this.api = getMarkedQuestionsApi;
    }

    // Most recently updated first
    @Override
    public final int compare(MarkedQuestionBaseItem lhs, MarkedQuestionBaseItem rhs) {
        // The long difference is reduced to -1, 0 or 1 instead of cast to int; for example, lhs
        // 100 and rhs 200 give a diff of 100 and a result of 1, so lhs sorts after rhs.
        long diff = rhs.getUpdatedTime() - lhs.getUpdatedTime();
        if (diff > 0) {
            return 1;
        }
        return diff < 0 ? -1 : 0;
    }
}
