/*
 * Joins the question ids with commas into a single questionIds parameter.
 */
package unnamed;

public final class ListNoteParams extends BaseParams {
    public ListNoteParams(int[] questionIds) {
        addParam("questionIds", StringUtils.join(questionIds, ",", null, null));
    }
}
