/*
 * Requests the keypoint categories of one course, narrowed by a Filter value, and parses each JSON
 * object of the response into a Keypoint. The class also caches the parsed list. saveResult turns
 * the list into a JSON string and stores it in the user sync data table under getCacheKey(). The
 * row is chosen by the ids SensRegistry gives for this request and course, and getCachedResult
 * reads that string back into a list. Both cache steps stop early when no current user ids are
 * found.
 */
package com.vallenix.android.s.api.practice;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.CacheSyncMarkerC;
import unnamed.CacheSyncMarkerW;
import unnamed.CacheSyncMarkerX;
import unnamed.CacheSyncMarkerY;
import unnamed.CacheableApi;
import unnamed.CategoryListParams;
import unnamed.DbTables;
import unnamed.JsonUtil;
import unnamed.JsonableListRequest;
import unnamed.KeypointUrls;
import unnamed.SensRegistry;

public class ListCategoryApi extends JsonableListRequest
        implements CacheSyncMarkerW, CacheSyncMarkerX, CacheSyncMarkerY, CacheSyncMarkerC, CacheableApi {
    /**
     * Used only on the cache path: saveResult and getCachedResult both pass it to SensRegistry to
     * find the user ids.
     */
    private final int courseId;

    public ListCategoryApi(int courseId, Filter filter) {
        super(KeypointUrls.getCategoriesUrl(courseId), new CategoryListParams(filter));
        this.courseId = courseId;
    }

    public enum Filter {
        @Deprecated
        ERROR("error"),
        @Deprecated
        COLLECT("collect"),
        GIANT("giant"),
        @Deprecated
        NOTES("notes");

        public final String name;

        Filter(String name) {
            this.name = name;
        }
    }

    @Override
    protected final IJsonable parseItem(JsonObject jo) {
        return JsonUtil.fromJsonElement(jo, Keypoint.class);
    }

    @Override
    protected final String getApiName() {
        return "ListCategoryApi";
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void saveResult(Object data) {
        // The cast assumes data is the list built from parseItem results; any other type fails
        // here with a ClassCastException.
        List<Keypoint> specialProblems = (List<Keypoint>) data;
        int[] ids = SensRegistry.getCurrentUserIdsWith(this, courseId);
        // Without ids nothing is written, so the save is skipped with no error.
        if (ids == null) return;
        String content = JsonUtil.toJsonList(specialProblems, new TypeToken<List<Keypoint>>() {});
        DbTables.getUserSyncDataTable()
                .edit(ids, this).putString(getCacheKey(), content).commit();
    }

    @Override
    public final Object getCachedResult() {
        int[] ids = SensRegistry.getCurrentUserIdsWith(this, courseId);
        // Null ids mean the table is not read at all and the caller gets null.
        if (ids == null) return null;
        final String content = DbTables.getUserSyncDataTable().getString(ids, this, getCacheKey());
        return JsonUtil.fromJsonList(content, new TypeToken<List<Keypoint>>() {});
    }
}
