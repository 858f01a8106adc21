/*
 * Fetches the feature switches of one phase as raw JSON, and loads or saves them either in a local
 * config store or in per-phase switch storage, as usesLocalStore decides. It also handles sync
 * entries keyed /system/switch/phases/N. When such a value differs from the one stored in the
 * user-id sync table, it fetches phase N through a one-off subclass. It then flags a promotion
 * update, broadcasts sync.promotions, and records the value.
 */
package unnamed;

import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwitchPhasesApi extends JsonObjectRequest
    implements ResourceSyncHandler, CacheableApi
{
    private static final Pattern pattern = Pattern.compile("/system/switch/phases/(\\d*)");
    /**
     * Stays zero when the object is built without a phase, which also leaves the URL null.
     */
    private int phase;

    public SwitchPhasesApi()
    {
        super(null, null);
    }

    public SwitchPhasesApi(int paramInt)
    {
        super(ApiUrls.getPhaseSwitchUrl(paramInt), null);
        this.phase = paramInt;
    }

    @Override
    protected final String getApiName()
    {
        return "GetSwitchApi";
    }

    @Override
    public Object getCachedResult()
    {
        return loadSwitch();
    }

    @Override
    public final Pattern getUrlPattern()
    {
        return pattern;
    }

    public JsonObject loadSwitch()
    {
        // Overriding usesLocalStore moves both loading and saving to LocalConfig at once, since
        // saveSwitch makes the same check.
        if (usesLocalStore())
            return LocalConfig.loadLocalConfig();
        return SwitchConfig.loadConfig(this.phase);
    }

    @Override
    public final void onEntrySynced(long paramLong, int paramInt, ResourceSyncEntry paramResourceSyncEntry) throws ResourceSyncException
    {
    	String key = paramResourceSyncEntry.getKey();
        String value = paramResourceSyncEntry.getValue();
        Matcher matcher = pattern.matcher(key);
        if (matcher.matches())
        {
            String str = matcher.group(1);
            if (!StringUtils.isBlank(str))
            {
                int i = Integer.parseInt(str);
                // Unchanged values are skipped, so a repeat of the stored value fetches nothing.
                if (!value.equals(AppPreferences.getUserString(DbTables.getUserIdSyncTable(), paramResourceSyncEntry.getKey())))
                {
                    try
                    {
                        // Fetches the phase switches from the server and stores them, bypassing the cache.
                        SwitchPhasesApi localSwitchPhasesApi = new SwitchPhasesApi(i)
                        {
                            @Override
                            protected final Object parseObject(JsonObject paramAnonymousJsonObject)
                            {
                                return paramAnonymousJsonObject;
                            }

                            @Override
                            public final void saveResult(Object paramAnonymousObject)
                            {
                                // saveSwitch is final, so this is the same method. This subclass
                                // keeps usesLocalStore false, so it writes to SwitchConfig for
                                // phase i.
                                super.saveSwitch((JsonObject)paramAnonymousObject);
                            }

                            @Override
                            public final Object getCachedResult()
                            {
                                return null;
                            }

                            @Override
                            public final JsonObject loadSwitch()
                            {
                                return null;
                            }
                        };
                        localSwitchPhasesApi.callSync((LoadingController)null, false);
                    }
                    catch (Exception localException)
                    {
                        // A failed fetch throws before the promotion flag and the stored value are
                        // written, so the same value is treated as new on the next sync.
                        throw new ResourceSyncException("switch update failed: " + i, localException);
                    }
                    HomeworkStore.getInstance();
                    HomeworkStore.savePromotionUpdate(Boolean.valueOf(true));
                    ResourceSyncManager.getInstance();
                    ResourceSyncManager.broadcastUpdate("sync.promotions");
                    // Recording the value last means it is marked as seen only after the fetch and
                    // the broadcast have succeeded.
                    AppPreferences.putUserString(DbTables.getUserIdSyncTable(), paramResourceSyncEntry.getKey(), paramResourceSyncEntry.getValue());
                }
            }
        }
    }

    @Override
    protected Object parseObject(JsonObject paramJsonObject)
    {
        return paramJsonObject;
    }

    @Override
    public void saveResult(Object paramObject)
    {
        saveSwitch((JsonObject)paramObject);
    }

    public final void saveSwitch(JsonObject paramJsonObject)
    {
        if (usesLocalStore())
        {
            LocalConfig.saveLocalConfig(paramJsonObject);
            return;
        }
        SwitchConfig.saveConfig(paramJsonObject, this.phase);
    }

    protected boolean usesLocalStore()
    {
        return false;
    }
}
