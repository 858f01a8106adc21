/*
 * Request parameters carrying one cursorTime value, used by the comment-event sync request.
 */
package unnamed;

public final class CursorTimeParams extends BaseParams {
    public CursorTimeParams(long cursorTime) {
        addParam("cursorTime", cursorTime);
    }
}
