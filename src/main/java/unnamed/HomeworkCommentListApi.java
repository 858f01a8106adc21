/*
 * Fetches comments for a list of question ids in one exam and returns them in the order of those
 * ids. The reply is decoded as a map keyed by question id string. toList turns it into a list
 * aligned with questionIds, and afterDecode hands the decoded list, with the jam, exam and
 * question ids, to HomeworkStore.syncComments.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.homework.Comment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkCommentListApi extends JsonableMapRequest implements Cacheable {
    private final int jamId;
    private final int examId;
    /**
     * Kept both to order the result and to tell the store which questions were asked for.
     */
    private final List<Integer> questionIds;

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (Comment) JsonUtil.fromJsonElement(jsonObject, Comment.class);
    }

    @Override
    protected final void afterDecode(Object obj) {
        List list = (List) obj;
        super.afterDecode(list);
        HomeworkStore.getInstance().syncComments(this.jamId, this.examId, this.questionIds, list);
    }

    public HomeworkCommentListApi(int jamId, int examId, List<Integer> list) {
        super(ApiUrls.getHomeworkCommentsUrl(UserLogic.getInstance().getUserIdOrZero(), examId), new HomeworkCommentQuestionIdsParams(list));
        this.jamId = jamId;
        this.examId = examId;
        this.questionIds = list;
    }

    @Override
    protected final List toList(Map map) {
        // One slot per requested id, in request order: for ids [3, 7] with only "7" in the map,
        // the result is [null, comment7].
        List arrayList = new ArrayList(this.questionIds.size());
        for (Integer num : this.questionIds) {
            int questionId = num;
            Comment comment = (Comment) map.get(String.valueOf(questionId));
            if (comment != null) {
                // The question id comes from the requested key, not from the decoded comment.
                comment.setQuestionId(questionId);
                arrayList.add(comment);
            } else {
                arrayList.add(null);
            }
        }
        return arrayList;
    }

    @Override
    protected final String getApiName() {
        return "ListHomeworkCommentApi";
    }
}
