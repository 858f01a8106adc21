/*
 * Fetches the subject list and keeps a per-user copy in preferences under the request's cache key,
 * with a bundled raw JSON list as fallback. It also watches the /tarzan/subjects sync key. When
 * that key's value changes, the user's cached list can be dropped and a sync.subjects update
 * broadcast, and the new value is recorded in the common sync table.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

public class SubjectListApi extends JsonableListRequest
    implements ResourceSyncHandler, FallbackProvider
{
    private static final Pattern pattern = Pattern.compile("/tarzan/subjects");

    public SubjectListApi()
    {
        super(ApiUrls.getSubjectsUrl(), null);
    }

    @Override
    public Object getCachedResult()
    {
        return loadCachedSubjects();
    }

    @Override
    public Object getDefaultResult()
    {
        return loadDefaultSubjects();
    }

    @Override
    protected final String getApiName()
    {
        return "ListSubjectApi";
    }

    @Override
    public final Pattern getUrlPattern()
    {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long paramLong, int paramInt, ResourceSyncEntry paramResourceSyncEntry)
    {
        String key = paramResourceSyncEntry.getKey();
        String value = paramResourceSyncEntry.getValue();
        if ((pattern.matcher(key).matches()) && (!value.equals(AppPreferences.getUserString(DbTables.getCommonSyncTable(), paramResourceSyncEntry.getKey()))))
        {
            // The cache is cleared and the broadcast sent only when the first argument is nonzero.
            // The value is recorded either way, so a sync with zero just marks the value as seen.
            if (paramLong != 0)
            {
                ConfigLock.getInstance();
                AppPreferences.removeUserKey(ConfigLock.getUserId(), getCacheKey());
                ResourceSyncManager.getInstance();
                ResourceSyncManager.broadcastUpdate("sync.subjects");
            }
            AppPreferences.putUserString(DbTables.getCommonSyncTable(), paramResourceSyncEntry.getKey(), paramResourceSyncEntry.getValue());
        }
    }

    @Override
    public final void saveResult(Object paramObject)
    {
        List localList = (List)paramObject;
        ConfigLock.getInstance();
        // The anonymous TypeToken subclass keeps the List<Subject> element type that erasure would
        // otherwise lose for Gson.
        AppPreferences.putUserList(ConfigLock.getUserId(), getCacheKey(), localList, new TypeToken<List<Subject>>() {});
    }

    @Override
    protected final IJsonable parseItem(JsonObject paramJsonObject)
    {
        return (Subject)JsonUtil.fromJsonElement(paramJsonObject, Subject.class);
    }

    public List<Subject> loadCachedSubjects()
    {
        ConfigLock.getInstance();
        return AppPreferences.getUserList(ConfigLock.getUserId(), getCacheKey(), new TypeToken<List<Subject>>() {});
    }

    public List<Subject> loadDefaultSubjects()
    {
        try
        {
            // Reads the bundled default_subjects raw resource and parses it as a list of Subject.
            List localList = JsonUtil.fromJsonList(IoUtils.readString(UniApplication.getInstance().getResources().openRawResource(com.gaokao.shensoiagpwioqetwt.R.raw.default_subjects)), new TypeToken<List<Subject>>() {});
            return localList;
        }
        catch (IOException localIOException)
        {
            LogUtils.logErrorWithThrowable(this, "", localIOException);
        }
        // An unreadable resource is logged and yields null, so callers must cope with having no
        // fallback list.
        return null;
    }
}
