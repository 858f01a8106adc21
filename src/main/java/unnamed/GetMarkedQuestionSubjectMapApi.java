/*
 * Fetches per-subject marked-question counts from the error-note item-count URL and wraps the
 * parsed Integer-to-MarkedQuestionItemCount map in a MarkedQuestionSubjectMap. Results are cached
 * as JSON in user preferences under getUrl(). A separate boolean dirty flag is kept under "dirty-"
 * plus the URL. As a sync handler, it watches the error-note sync entry, and when that entry's
 * value changes it invalidates the marked-question statistics and caches.
 */
package unnamed;

import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionSubjectMap;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

public class GetMarkedQuestionSubjectMapApi extends JsonObjectRequest implements ResourceSyncHandler, CacheableApi {
    private static final Pattern ERROR_NOTE_PATTERN;

    static {
        // The pattern has no wildcards and is used with matches(), so only a key exactly equal to
        // "/userdata/errornote" is handled.
        ERROR_NOTE_PATTERN = Pattern.compile("/userdata/errornote");
    }

    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return new MarkedQuestionSubjectMap(JsonUtil.fromJsonElementMap(jsonObject, new SubjectMapTypeToken()));
    }

    @Override
    public final void saveResult(Object responseObject) {
        String map = JsonUtil.toJsonMap((MarkedQuestionSubjectMap) responseObject, new SubjectMapTypeToken());
        AppPreferences.getInstance();
        AppPreferences.putUserString(AppPreferences.getPrefs(), getUrl(), map);
    }

    @Override
    public final Object getCachedResult() {
        AppPreferences.getInstance();
        String data = AppPreferences.getUserString(AppPreferences.getPrefs(), getUrl());
        // Blank or absent stored data yields null rather than an empty map.
        return StringUtils.isNotBlank(data) ? new MarkedQuestionSubjectMap(JsonUtil.fromJsonMap(data, new SubjectMapTypeToken())) : null;
    }

    @Override
    public final Pattern getUrlPattern() {
        return ERROR_NOTE_PATTERN;
    }

    @Override
    public final void onEntrySynced(long syncTime, int userId, ResourceSyncEntry resourceSyncEntry) {
        String url = resourceSyncEntry.getKey();
        if (ERROR_NOTE_PATTERN.matcher(url).matches()) {
            String newValue = resourceSyncEntry.getValue();
            // Work happens only when the incoming value differs from the copy kept in the user-id
            // sync table, so syncing the same value again does nothing.
            if (!newValue.equals(AppPreferences.getUserString(DbTables.getUserIdSyncTable(), resourceSyncEntry.getKey()))) {
                // With a syncTime of 0 the new value is only recorded; any other time also
                // refreshes user statistics, marks phases 1 and 2 dirty and clears the
                // marked-question data cache.
                if (syncTime != 0) {
                    DbTables.refreshUserStatistics(userId);
                    MarkedQuestionLogic.markPhaseDirty(1);
                    MarkedQuestionLogic.markPhaseDirty(2);
                    MarkedQuestionLogic.clearDataCache();
                }
                // The value is stored after invalidation, so the next entry with the same value is
                // skipped by the comparison above.
                AppPreferences.putUserString(DbTables.getUserIdSyncTable(), resourceSyncEntry.getKey(), resourceSyncEntry.getValue());
            }
        }
    }

    public GetMarkedQuestionSubjectMapApi() {
        super(ApiUrls.getErrorNoteItemCountUrl(), new CurrentPhaseParams());
    }

    public GetMarkedQuestionSubjectMapApi(int phaseId) {
        super(ApiUrls.getErrorNoteItemCountUrl(), new CurrentPhaseParams(phaseId));
    }

    /**
     * Deletes the cached map kept under the URL key, so getCachedResult then returns null.
     */
    public final void clearDirty() {
        AppPreferences.getInstance();
        AppPreferences.removeUserKey(AppPreferences.getPrefs(), getUrl());
    }

    public final boolean isDirty() {
        AppPreferences.getInstance();
        return AppPreferences.getUserBoolean(AppPreferences.getPrefs(), getDirtyKey());
    }

    public final void setDirty(boolean dirty) {
        AppPreferences.getInstance();
        AppPreferences.putUserBoolean(AppPreferences.getPrefs(), getDirtyKey(), dirty);
    }

    /**
     * Prefixing the URL keeps the dirty flag apart from the cached map, which is stored under the
     * bare URL.
     */
    private String getDirtyKey() {
        return "dirty-" + getUrl();
    }

    @Override
    protected final String getApiName() {
        return "GetMarkedQuestionSubjectMapApi";
    }
}
