/*
 * Requests and syncs homework group bulletins. The constructor builds the latest-bulletin URL for
 * the logged-in user. onEntrySynced reacts to sync entries whose key matches /im/bulletin: when
 * the entry's value differs from the one stored for that key, it fetches bulletins through this
 * same request, saves them to HomeworkStore and broadcasts "sync.new.bulletin". The stored value
 * then serves as the last-seen marker.
 */
package unnamed;

import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.homework.HomeworkGroupBulletin;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

/**
 * 圈级公告接口。
 */
public class HomeworkGroupBulletinSyncApi extends JsonObjectRequest
        implements ResourceSyncHandler {
    /**
     * The pattern must match the whole key, because the check uses matches rather than find.
     */
    private static final Pattern BULLETIN_PATTERN = Pattern.compile("/im/bulletin");

    public HomeworkGroupBulletinSyncApi() {
        super(ApiUrls.getLatestBulletinUrl(currentUserId()), null);
    }

    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        // The response is a JSON object whose integer keys map to bulletins.
        return JsonUtil.fromJsonElementMap(jsonObject, new TypeToken<Map<Integer, HomeworkGroupBulletin>>() {
        });
    }

    @Override
    protected final String getApiName() {
        return "GetHomeworkGroupBulletinApi";
    }

    @Override
    public final Pattern getUrlPattern() {
        return BULLETIN_PATTERN;
    }

    @Override
    @SneakyThrows
    public final void onEntrySynced(long oldVersion, int lastId, ResourceSyncEntry entry) {
        String key = entry.getKey();
        String value = entry.getValue();

        if (!BULLETIN_PATTERN.matcher(key).matches()) {
            return;
        }

        // 如果此次同步的内容和上次一样，不需要刷新
        if (value.equals(AppPreferences.getUserString(DbTables.getUserIdSyncTable(), entry.getKey()))) {
            return;
        }

        // On the first sync only the value is recorded, with no fetch or broadcast.
        if (oldVersion == 0) {
            // 第一次同步
        } else {
            try {
                Map<Integer, HomeworkGroupBulletin> content = (Map<Integer, HomeworkGroupBulletin>) syncCall(null);
                HomeworkStore.getInstance().saveBulletins(content);
                ResourceSyncManager.getInstance().broadcastUpdate("sync.new.bulletin");
            } catch (Exception e) {
                // A fetch or save failure is rethrown as ResourceSyncException before the value is
                // stored, so a later sync carrying the same value tries again.
                throw new ResourceSyncException(e);
            }
        }
        AppPreferences.putUserString(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
    }

    private static int currentUserId() {
        try {
            return UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable("GetHomeworkGroupBulletinApi", "", e);
            // When no user is logged in, the error is logged and -1 is used as the user id in the
            // URL.
            return -1;
        }
    }
}
