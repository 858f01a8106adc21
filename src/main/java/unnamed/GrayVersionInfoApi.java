/*
 * Fetches version info for this product and reacts to resource sync entries whose key names a
 * product id. An entry for the app's own product whose value differs from the one stored in the
 * common sync table triggers a synchronous fetch. After a non-null result, the new value is
 * recorded and the session manager is told a new version exists. Parsed results are stored in
 * preferences through afterDecode.
 */
package unnamed;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GrayVersionInfoApi extends JsonObjectRequest
    implements ResourceSyncHandler
{
    /**
     * Group 1 is a possibly empty run of digits, and matches() requires the whole key to fit, so
     * extra path segments are rejected.
     */
    private static final Pattern pattern = Pattern.compile("/system/gray-client-version/products/(\\d*)");

    public GrayVersionInfoApi()
    {
        super(ApiUrls.getLatestGrayAppUrl(), new GrayVersionParams());
    }

    @Override
    protected final String getApiName()
    {
        return "GetGrayVersionInfoApi";
    }

    @Override
    public final Pattern getUrlPattern()
    {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long paramLong, int paramInt, ResourceSyncEntry paramResourceSyncEntry) throws ResourceSyncException
    {
    	String key = paramResourceSyncEntry.getKey();
        String value1 = paramResourceSyncEntry.getValue();
        Matcher matcher = pattern.matcher(key);
        if (matcher.matches())
        {
            String str = matcher.group(1);
            // An empty group, as in a key ending right after products/, is ignored rather than
            // parsed.
            if (!StringUtils.isBlank(str))
            {
                int i = Integer.parseInt(str);
                AppConfig appconfig = AppConfig.getInstance();
                // Entries for other products, and values equal to the last stored one, are
                // skipped, so each new value triggers one fetch.
                if ((appconfig.getProductId() == i) && (!value1.equals(AppPreferences.getUserString(DbTables.getCommonSyncTable(), paramResourceSyncEntry.getKey()))))
                {
                    try
                    {
                    	VersionInfo versioninfo = (VersionInfo)callSync((LoadingController)null, false);
                        if (versioninfo == null){
                        	 throw new ResourceSyncException("GrayVersionInfo is null");
                        }
                           
                        // The value is stored only after a non-null fetch, so a failed fetch
                        // leaves the old value and the entry counts as new on the next sync.
                        AppPreferences.putUserString(DbTables.getCommonSyncTable(), paramResourceSyncEntry.getKey(), paramResourceSyncEntry.getValue());
                        AppSessionManager.getSessionManager();
                        AppSessionManager.notifyNewVersion();
                    }
                    catch (Exception exception){
                    	LogUtils.logErrorWithThrowable(this, "", exception);
                        throw new ResourceSyncException("GetGrayVersionInfoApi failed");
                    }
                }
            }
        }
    }

    @Override
    protected final Object parseObject(JsonObject paramJsonObject)
    {
        return (VersionInfo)JsonUtil.fromJsonElement(paramJsonObject, VersionInfo.class);
    }

    @Override
    protected final void afterDecode(Object paramObject)
    {
        VersionInfo versioninfo = (VersionInfo)paramObject;
        AppPreferences.getInstance();
        AppPreferences.setGrayVersionInfo(versioninfo);
    }
}
