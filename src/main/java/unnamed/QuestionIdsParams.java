/*
 * Sends the ids as one "ids" parameter joined with commas, so [1, 2, 3] becomes "1,2,3".
 */
package unnamed;

import java.util.List;

public final class QuestionIdsParams extends BaseParams {
    public QuestionIdsParams(List<Integer> ids) {
        addParam("ids", StringUtils.join(ids, ",", null, null));
    }
}
