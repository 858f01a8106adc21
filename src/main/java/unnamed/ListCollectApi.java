/*
 * Requests an integer list from the collects URL for the given ids, sent as one comma-joined ids
 * parameter.
 */
package unnamed;

import java.util.List;

public class ListCollectApi extends IntegerListRequest<ListCollectParams> implements Cacheable {
    public ListCollectApi(List<Integer> idList) {
        super(ApiUrls.getCollectsUrl(), new ListCollectParams(idList));
    }

    @Override
    protected final String getApiName() {
        return "ListCollectApi";
    }
}
