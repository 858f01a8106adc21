/*
 * Request parameters that name a marked item. The two-argument constructor adds its type value and
 * id, and the no-argument one adds nothing.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

public final class MarkedQuestionItemParams extends BaseParams {
    public MarkedQuestionItemParams(MarkedQuestionBaseItem.ItemType type, int questionId) {
        addParam("type", type.getValue());
        addParam("id", questionId);
    }

    public MarkedQuestionItemParams() {
    }
}
