package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.homework.CommentEvent;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Pulls comment events since a stored cursor time and advances that cursor.
 */
public final class HomeworkCommentEventSyncTask extends GetListApi implements ResourceSyncHandler, Cacheable {
    private static final Pattern commentSyncPattern = Pattern.compile("/im/homework-comment");

    @Override
    protected final IJsonable parseItem(JsonObject jsonObject) {
        return (CommentEvent) JsonUtil.fromJsonElement(jsonObject, CommentEvent.class);
    }

    @Override
    protected final void afterDecode(Object obj) {
        List list = (List) obj;
        super.afterDecode(list);
        if (list != null) {
            // A blank stored cursor means this is the first sync, and that flag is passed to the
            // store.
            boolean isNotBlank = StringUtils.isNotBlank(getStoredCursorTime());
            if (list.size() > 0) {
                long j = 0;
                // The new cursor is the latest updatedTime in the batch, for example 100, 250 and
                // 180 give 250.
                for (CommentEvent event : (List<CommentEvent>) list) {
                    long updatedTime = event.getUpdatedTime();
                    if (updatedTime > j) {
                        j = updatedTime;
                    }
                }
                HomeworkStore.getInstance().saveCommentEvents(isNotBlank, list);
                AppPreferences.putUserString(DbTables.getUserIdSyncTable(), "/im/homework-comment", String.valueOf(j));
            } else if (!isNotBlank) {
                // An empty first sync stores 0 so later syncs no longer count as first.
                AppPreferences.putUserString(DbTables.getUserIdSyncTable(), "/im/homework-comment", String.valueOf(0));
            }
        }
    }

    @Override
    public final Pattern getUrlPattern() {
        return commentSyncPattern;
    }

    @Override
    public final void onEntrySynced(long j, int i, ResourceSyncEntry resourceSyncEntry) {
        try {
            // Runs only for this key and only when the server value differs from the stored
            // cursor.
            if ("/im/homework-comment".equals(resourceSyncEntry.getKey()) && !resourceSyncEntry.getValue().equals(AppPreferences.getUserString(DbTables.getUserIdSyncTable(), "/im/homework-comment"))) {
                // A zero time starts no fetch.
                if (j != 0) {
                    try {
                        // Fetches synchronously from time j, then broadcasts that new comment
                        // events arrived.
                        new HomeworkCommentEventSyncTask(j).syncCall(null);
                        ResourceSyncManager.getInstance();
                        ResourceSyncManager.broadcastUpdate("sync.new.comment.event");
                    } catch (Exception e) {
                        throw new ResourceSyncException(e);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String getStoredCursorTime() {
        return AppPreferences.getUserString(DbTables.getUserIdSyncTable(), "/im/homework-comment");
    }

    public HomeworkCommentEventSyncTask() {
        // A missing or unparsable stored cursor starts from 0.
        this(ParseUtils.parseLongOrDefault(getStoredCursorTime(), 0L));
    }

    private HomeworkCommentEventSyncTask(long cursorTime) {
        super(ApiUrls.getEventsUrl(UserLogic.getInstance().getUserIdOrZero()), new CursorTimeParams(cursorTime));
    }

    public final boolean hasStoredCursorTime() {
        return StringUtils.isNotBlank(getStoredCursorTime());
    }

    @Override
    protected final String getApiName() {
        return "ListHomeworkCommentEventApi";
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
