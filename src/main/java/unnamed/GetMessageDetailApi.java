/*
 * Fetches one message's details by id and decodes the JSON object into a MessageDetail. A copy is
 * kept in the user preferences under this request's cache key. saveResult, getCachedResult and
 * clearCache each call ConfigLock.ensureInit first, then write, read or remove that key.
 * GetMessageStateApi builds one of these requests per message id to clear the cached details.
 */
package unnamed;

import com.vallenix.android.s.data.misc.MessageDetail;
import com.google.gson.JsonObject;

public class GetMessageDetailApi extends JsonObjectRequest implements CacheableApi
{

    public GetMessageDetailApi(int id)
    {
        super(ApiUrls.getMessageDetailUrl(id), new MessageDetailParams());
    }

    @Override
    protected final String getApiName()
    {
        return "GetMessageDetailApi";
    }

    @Override
    protected final Object parseObject(JsonObject jsonobject)
    {
        return JsonUtil.fromJsonElement(jsonobject, MessageDetail.class);
    }

    @Override
    public final void saveResult(Object obj)
    {
        MessageDetail messagedetail = (MessageDetail) obj;
        ConfigLock.ensureInit();
        AppPreferences.putJsonable(ConfigLock.getUserPrefs(), getCacheKey(), messagedetail);
    }

    public final void clearCache()
    {
        ConfigLock.ensureInit();
        AppPreferences.removeKey(ConfigLock.getUserPrefs(), getCacheKey());
    }

    @Override
    public final Object getCachedResult()
    {
        ConfigLock.ensureInit();
        return (MessageDetail) AppPreferences.getJsonable(ConfigLock.getUserPrefs(), getCacheKey(), MessageDetail.class);
    }
}
