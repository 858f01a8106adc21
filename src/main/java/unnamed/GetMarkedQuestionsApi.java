/*
 * Fetches every marked-question item for one phase and subject and parses each JSON element into a
 * MarkedQuestionBaseItem. saveResult writes the list to the marked-question table under the first
 * current user id and records the subject as cached. getCachedResult reads the rows back, sorted
 * newest-updated first, and returns them only when MarkedQuestionLogic reports the subject as
 * cached.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public final class GetMarkedQuestionsApi extends JsonableListRequest implements CacheableApi {
    private final int phaseId;
    private final int subjectId;

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (MarkedQuestionBaseItem) JsonUtil.fromJsonElement(jsonObject, MarkedQuestionBaseItem.class);
    }

    @Override
    public final void saveResult(Object responseObject) {
        List<MarkedQuestionBaseItem> markedQuestionBaseItems = (List) responseObject;
        int[] userIds = SensRegistry.getCurrentUserIds(this);
        // With no current user ids or a null list, nothing is written and the subject is not
        // marked as cached.
        if (userIds != null && markedQuestionBaseItems != null) {
            DbTables.getMarkedQuestionTable().saveItems(userIds[0], this.phaseId, this.subjectId, markedQuestionBaseItems);
            MarkedQuestionLogic.setCached(this.subjectId);
        }
    }

    @Override
    @Deprecated
    public final Object getCachedResult() {
        int[] userIds = SensRegistry.getCurrentUserIds(this);
        if (userIds != null) {
            List<MarkedQuestionBaseItem> markedQuestionBaseItems = DbTables.getMarkedQuestionTable().getItems(userIds[0], this.phaseId, this.subjectId);
            // Rows are returned only for a subject flagged as cached; otherwise the method returns
            // null.
            if (MarkedQuestionLogic.isCached(this.subjectId)) {
                // Sorts the list in place with the newest updated time first.
                Collections.sort(markedQuestionBaseItems, new UpdatedTimeDescComparator(this));
                return markedQuestionBaseItems;
            }
        }
        return null;
    }

    public GetMarkedQuestionsApi(int subjectId) {
        // The phase is taken from UserLogic when the request is built, not when it is sent.
        this(UserLogic.getInstance().getPhaseId4(), subjectId);
    }

    private GetMarkedQuestionsApi(int phaseId, int subjectId) {
        super(ApiUrls.getErrorNoteItemsUrl(), new MarkedQuestionsParams(phaseId, subjectId));
        this.phaseId = phaseId;
        this.subjectId = subjectId;
    }

    @Override
    protected final String getApiName() {
        return "GetMarkedQuestionsApi";
    }
}
