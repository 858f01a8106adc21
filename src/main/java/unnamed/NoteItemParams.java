package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.ItemType;

public final class NoteItemParams extends BaseParams {
    /**
     * Both values become request parameters; type is sent as its wire value.
     */
    public NoteItemParams(ItemType type, int id) {
        addParam("type", type.getValue());
        addParam("id", id);
    }
}
