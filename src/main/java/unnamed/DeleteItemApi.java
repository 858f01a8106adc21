/*
 * Builds a request about one marked question that carries owner, source and question ids for
 * NoteApiInfo callers, and it ignores the response body. The two constructors differ in how the
 * question is addressed: by params on the item list URL, or by a URL built from a material id.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

public class DeleteItemApi extends ModelRequest implements NoteApiInfo {
    private final int ownerId;
    private final int sourceId;
    public final int questionId;

    protected final Object parseResponse(HttpResponse httpResponse) {
        return null;
    }

    public DeleteItemApi(int ownerId, int sourceId, int questionId) {
        // For a standalone question, the item is named in the params as type QUESTION plus the
        // question id.
        super(ApiUrls.getItemsListUrl(), new MarkedQuestionItemParams(MarkedQuestionBaseItem.ItemType.QUESTION, questionId));
        this.ownerId = ownerId;
        this.sourceId = sourceId;
        this.questionId = questionId;
    }

    public DeleteItemApi(int ownerId, int sourceId, int materialId, int questionId) {
        // For a question inside a material, both ids go into the URL, so the params object stays
        // empty.
        super(ApiUrls.getMaterialQuestionUrl(materialId, questionId), new MarkedQuestionItemParams());
        this.ownerId = ownerId;
        this.sourceId = sourceId;
        this.questionId = questionId;
    }

    @Override
    public final int getPhaseId3() {
        return ownerId;
    }

    @Override
    public final int getCount() {
        return sourceId;
    }

    @Override
    public final int getQuestionId() {
        return questionId;
    }

    protected final String getApiName() {
        return "DeleteItemApi";
    }
}
