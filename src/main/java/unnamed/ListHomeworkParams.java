/*
 * Paging parameters: a cursor id plus a fixed limit of 15 items.
 */
package unnamed;

public final class ListHomeworkParams extends BaseParams {
    public ListHomeworkParams(int cursorId) {
        addParam("cursorId", cursorId);
        addParam("limit", 15);
    }
}
