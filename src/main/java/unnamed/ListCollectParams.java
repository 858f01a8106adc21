/*
 * Joins the id list with commas into a single ids parameter.
 */
package unnamed;

import java.util.List;

public final class ListCollectParams extends BaseParams {
    public ListCollectParams(List<Integer> idList) {
        addParam("ids", StringUtils.join(idList, ",", null, null));
    }
}
