/*
 * Request parameters that hold a single "homeworkId" value.
 */
package unnamed;

public final class HomeworkIdParams extends BaseParams {
    public HomeworkIdParams(int homeworkId) {
        addParam("homeworkId", homeworkId);
    }
}
