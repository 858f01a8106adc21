package unnamed;

import com.vallenix.android.s.api.practice.ListCategoryApi;

/**
 * Sends the filter's wire name as the "filter" request parameter.
 */
public final class CategoryListParams extends BaseParams {
    public CategoryListParams(ListCategoryApi.Filter filter) {
        // Sends the filter's name field; a null filter throws here.
        addParam("filter", filter.name);
    }
}
