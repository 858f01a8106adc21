/*
 * Sends an int array as one "ids" parameter joined with commas, so {4, 8} becomes "4,8".
 */
package unnamed;

public final class QuestionMetaIdsParams extends BaseParams {
    public QuestionMetaIdsParams(int[] ids) {
        addParam("ids", StringUtils.join(ids, ",", null, null));
    }
}
