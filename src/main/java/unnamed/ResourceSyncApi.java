/*
 * Request for the sync endpoint from ApiUrls: it sends the given sync arguments and parses the
 * JSON object in the reply into a ResourceSyncResult. ResourceSyncManager runs it off the main
 * thread.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.sync.ResourceSyncArgs;
import com.vallenix.android.s.data.sync.ResourceSyncResult;
import com.google.gson.JsonObject;

public final class ResourceSyncApi extends BaseExerciseRequest implements Cacheable {
    @Override
    protected IJsonable parseObject(JsonObject object) {
        return JsonUtil.fromJsonElement(object, ResourceSyncResult.class);
    }

    public ResourceSyncApi(ResourceSyncArgs resourceSyncArgs) {
        super(ApiUrls.getSemaphoreSyncUrl(), resourceSyncArgs);
    }

    @Override
    protected String getApiName() {
        return "ResourceSyncApi";
    }
}
