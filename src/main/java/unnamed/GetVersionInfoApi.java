/*
 * Fetches the latest client version info for a platform and product, and stores it with the
 * current time whenever a result is decoded. It also handles sync keys of the form
 * /system/client-version/products/ followed by digits. For this app's own product id, a changed
 * value triggers a synchronous refetch, records the value in the common sync table and notifies
 * the session manager of a new version. For product 311, a changed value runs
 * DownloadVersionInfoTask, records the value and triggers the offline download worker. Other
 * product ids and keys with no digits are ignored.
 */
package unnamed;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetVersionInfoApi extends JsonObjectRequest implements ResourceSyncHandler, Cacheable
{
    /**
     * (\\d*) also matches an empty id, which is why onEntrySynced checks for a blank group before
     * parsing.
     */
    private static final Pattern versionPattern = Pattern.compile("/system/client-version/products/(\\d*)");
    /**
     * Computed once when the class loads, from the configured product id; hasProductVersion looks
     * up this key.
     */
    private static final String productPath = "/system/client-version/products/" + AppConfig.getInstance().getProductId();

    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return JsonUtil.fromJsonElement(jsonObject, VersionInfo.class);
    }

    @Override
    protected void afterDecode(Object result)
    {
        // Receives the decoded result, so each fetched VersionInfo is saved along with the time it
        // was checked.
        VersionInfo info = (VersionInfo) result;
        saveVersionInfo(info);
    }

    @Override
    public final Pattern getUrlPattern()
    {
        return versionPattern;
    }

    @Override
    public final void onEntrySynced(long id, int state, ResourceSyncEntry entry) throws ResourceSyncException
    {
        String key = entry.getKey();
        String value = entry.getValue();
        Matcher m = versionPattern.matcher(key);
        if (!m.matches())
            return;
        String productIdStr = m.group(1);
        if (StringUtils.isBlank(productIdStr))
            return;
        // A run of digits too long for an int makes parseInt throw NumberFormatException, which is
        // outside the try blocks below.
        int productId = Integer.parseInt(productIdStr);
        if (AppConfig.getInstance().getProductId() == productId)
        {
            if (value.equals(AppPreferences.getString(DbTables.getCommonSyncTable(), entry.getKey())))
                return;

            try
            {
                VersionInfo info = (VersionInfo) callSync(null, false);
                // A null result counts as a failure: the catch below logs it and rethrows a
                // generic ResourceSyncException, and the stored value stays unchanged.
                if (info == null)
                {
                    throw new ResourceSyncException("VersionInfo is null");
                }
                else
                {
                    AppPreferences.putString2(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
                    AppSessionManager.getSessionManager().notifyNewVersion();
                }
            }
            catch (Exception e)
            {
                LogUtils.logErrorWithThrowable(this, "", e);
                throw new ResourceSyncException("GetVersionInfoApi failed");
            }
        }
        else if (311 == productId) {
            //update tutor info
            if (value.equals(AppPreferences.getString(DbTables.getCommonSyncTable(), entry.getKey())))
                return;

            try
            {
                // The value is stored only after the download returns, so a failed download stores
                // nothing and the error is logged and rethrown.
                new DownloadVersionInfoTask().callSync(null, false);
                AppPreferences.putString2(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
                OfflineDownloadManager.ensureWorker().trigger();
            }
            catch (Exception e)
            {
                LogUtils.logErrorWithThrowable(this, "", e);
                throw new ResourceSyncException("GetVersionInfoApi(tutor) failed");
            }
        }
    }

    /**
     * Returns true when the common sync table holds a non-blank value under this product's key,
     * such as one written by onEntrySynced.
     */
    public static boolean hasProductVersion()
    {
        String key = productPath;
        return StringUtils.isNotBlank(AppPreferences.getString(DbTables.getCommonSyncTable(), key));
    }

    public GetVersionInfoApi()
    {
        this(AppConfig.getInstance().getPlatformId(), AppConfig.getInstance().getProductId());
    }

    public GetVersionInfoApi(int platformId, int productId)
    {
        super(ApiUrls.getLatestAppUrl(), new VersionInfoParams(platformId, productId));
    }

    protected void saveVersionInfo(VersionInfo info)
    {
        AppPreferences.getInstance().setVersionInfo(info);
        AppPreferences.getInstance().setLastCheckClientVersionTime(System.currentTimeMillis());
    }

    @Override
    protected final String getApiName()
    {
        return "GetVersionInfoApi";
    }
}
