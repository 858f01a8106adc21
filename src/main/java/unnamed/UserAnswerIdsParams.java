/*
 * Sends the ids as one "ids" parameter joined with commas, so [2, 6] becomes "2,6".
 */
package unnamed;

import java.util.List;

public final class UserAnswerIdsParams extends BaseParams {
    public UserAnswerIdsParams(List<Integer> ids) {
        addParam("ids", StringUtils.join(ids, ",", null, null));
    }
}
