/*
 * Handles the topic list returned by the feedback sync and decides whether any topic has news for
 * the user. After the parent's handling, a topic counts as new when it has no stored read time or
 * its stored time is before the topic's update time. The result is stored in FeedbackCache and a
 * "sync.new.feedback" update is broadcast.
 */
package unnamed;

import com.vallenix.android.s.feedback.UserFeedbackTopic;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FeedbackListSyncApi extends FeedbackListApi {
    final FeedbackManager manager;

    FeedbackListSyncApi(FeedbackManager feedbackManager, String str, String str2, String str3) {
        super(str, str2, str3);
        manager = feedbackManager;
    }

    @Override
    protected final void onSuccess(Object obj) {
        boolean z;
        List list = (List) obj;
        super.onSuccess(list);
        Map detailReadTimes = FeedbackManager.getDetailReadTimes();
        boolean z2 = false;
        // With no stored map at all, the flag is set to false.
        if (detailReadTimes != null) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    z = false;
                    break;
                }
                UserFeedbackTopic userFeedbackTopic = (UserFeedbackTopic) it.next();
                // The loop stops at the first new topic; e.g. read at 09:00 and updated at 09:30
                // sets the flag.
                if (!detailReadTimes.containsKey(Long.valueOf(userFeedbackTopic.getId())) || ((Date) detailReadTimes.get(Long.valueOf(userFeedbackTopic.getId()))).before(userFeedbackTopic.getUpdateTime())) {
                    z = true;
                    break;
                }
            }
            z2 = z;
        }
        FeedbackCache.getInstance().setHasNewFeedback(z2);
        ResourceSyncManager.getInstance().broadcastUpdate("sync.new.feedback");
    }
}
