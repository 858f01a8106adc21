/*
 * Fetches message statistics and, as a sync handler for the key /im/messages, refreshes them when
 * the synced value changes. On a changed entry it drops the cached stat, the cached detail of each
 * message in the cached user message list, and the list itself, then refetches the stat
 * synchronously. If the unread count is above zero, it turns on the unread reminder and broadcasts
 * sync.message.stat. The new value goes into the user-id sync table only after the refetch
 * returns, so a failed call leaves the stored value unchanged.
 */
package unnamed;

import com.vallenix.android.s.data.misc.MessageStat;
import com.vallenix.android.s.data.misc.UserMessage;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class GetMessageStateApi extends JsonObjectRequest implements ResourceSyncHandler, Cacheable, CacheableApi
{
    /**
     * Used with matches(), so the whole key must be exactly /im/messages.
     */
    private static final Pattern pattern;


    public GetMessageStateApi()
    {
        super(ApiUrls.getMessageStatUrl(), new MessageStateParams());
    }

    @Override
    public final Pattern getUrlPattern()
    {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long id, int flag, ResourceSyncEntry entry) throws ResourceSyncException
    {
        String k = entry.getKey();
        String v = entry.getValue();
        if (!pattern.matcher(k).matches())
        {
            return;
        }
        // Returns early when the synced value equals the one stored for this key last time.
        if (v.equals(AppPreferences.getString(DbTables.getUserIdSyncTable(), entry.getKey())))
        {
            return;
        }
        ConfigLock.ensureInit();
        AppPreferences.removeKey(ConfigLock.getUserPrefs(), getCacheKey());
        UserMessagesApi api = new UserMessagesApi();
        // Reads the cached list without a network call; when it is null or empty, no detail caches
        // are cleared.
        List<UserMessage> messages = (List<UserMessage>) api.getCachedResult();
        if (!CollectionUtils.isEmpty(messages))
        {
            UserMessage usermessage;
            // The loop's update clause runs after each body step, so it clears the detail cache of
            // the message just taken from the iterator.
            for (Iterator iterator = messages.iterator(); iterator.hasNext(); (new GetMessageDetailApi(usermessage.getId())).clearCache())
            {
                usermessage = (UserMessage) iterator.next();
            }

        }
        ConfigLock.ensureInit();
        // Removes the cached list only after it was read above to find the detail caches to clear.
        AppPreferences.removeKey(ConfigLock.getUserPrefs(), api.getCacheKey());
        try
        {
            // Any failure, including one from the reminder or the broadcast, is wrapped in
            // ResourceSyncException and skips storing the new value.
            MessageStat messagestat = (MessageStat) callSync(null, false);
            if (messagestat != null && messagestat.getUnreadNum().intValue() > 0)
            {
                MessageReminder.getInstance().setUnreadReminderEnabled(true);
                ResourceSyncManager.getInstance().broadcastUpdate("sync.message.stat");
            }
        }
        catch (Exception exception)
        {
            throw new ResourceSyncException(exception);
        }
        AppPreferences.putString2(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
    }

    @Override
    protected final Object parseObject(JsonObject jsonobject)
    {
        return JsonUtil.fromJsonElement(jsonobject, MessageStat.class);
    }

    @Override
    protected final String getApiName()
    {
        return "GetMessageStateApi";
    }

    public final void saveStat(MessageStat messagestat)
    {
        ConfigLock.ensureInit();
        AppPreferences.putJsonable(ConfigLock.getUserPrefs(), getCacheKey(), messagestat);
    }

    @Override
    public final Object getCachedResult()
    {
        ConfigLock.ensureInit();
        return (MessageStat)AppPreferences.getJsonable(ConfigLock.getUserPrefs(), getCacheKey(), MessageStat.class);
    }

    @Override
    public final void saveResult(Object obj)
    {
        MessageStat messagestat = (MessageStat) obj;
        saveStat(messagestat);
    }

    static
    {
        pattern = Pattern.compile("/im/messages");
    }
}
