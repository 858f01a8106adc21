/*
 * Paging parameters: the requested page number plus a fixed page size of 15.
 */
package unnamed;

public final class HomeworkGroupMemberPageParams extends BaseParams {
    public HomeworkGroupMemberPageParams(int page) {
        addParam("toPage", page);
        addParam("pageSize", 15);
    }
}
