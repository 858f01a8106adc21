/*
 * Request parameters that send every question id, joined with commas, under one questionIds key.
 */
package unnamed;

import java.util.List;

public final class HomeworkCommentQuestionIdsParams extends BaseParams {
    public HomeworkCommentQuestionIdsParams(List<Integer> ids) {
        addParam("questionIds", StringUtils.join(ids, ",", null, null));
    }
}
