/*
 * Fetches the latest papers for a phase, caches a non-empty result in the config preferences, and
 * acts as the sync handler for the /tarzan/papers key. When that key's value changes and the
 * server stamp is non-zero, it drops the cached latest papers and the cached paper groups for each
 * default phase. Either way, the new value is then recorded in the common sync table.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Pattern;

public class ListPaperLatestApi extends JsonableListRequest implements ResourceSyncHandler, CacheableApi {

	public ListPaperLatestApi(final int phaseId) {
		super(ApiUrls.getLatestPaperUrl(), new PaperLatestParams(phaseId));
	}

	/**
	 * Builds an instance with no URL or params, which is enough for getUrlPattern and
	 * onEntrySynced, as neither uses a phase.
	 */
	public ListPaperLatestApi() {
		super(null, null);
	}

	private static final Pattern urlPattern;

	static {
		urlPattern = Pattern.compile("/tarzan/papers");
	}

	@Override
	protected final IJsonable parseItem(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, Paper.class);
	}

	@Override
	public final void saveResult(final Object data) {
		final List<Paper> papers = (List<Paper>) data;

		// With an empty list, the earlier cached list stays in place instead of being overwritten.
		if (!CollectionUtils.isEmpty(papers)) {
			ConfigLock.lock();
			AppPreferences.putList(ConfigLock.getConfig(), getCacheKey(), papers, new TypeToken<List<Paper>>() {
			});
		}
	}

	@Override
	public final Object getCachedResult() {
		ConfigLock.lock();
		return AppPreferences.getList(ConfigLock.getConfig(), getCacheKey(), new TypeToken<List<Paper>>() {
		});
	}

	@Override
	public final Pattern getUrlPattern() {
		return urlPattern;
	}

	@Override
	public final void onEntrySynced(final long serverStamp, final int appId, final ResourceSyncEntry entry) {
		final String key = entry.getKey();
		final String value;

		value = entry.getValue();
		// matches() needs the whole key to fit, so a longer key such as /tarzan/papers/5 returns
		// here.
		if (!ListPaperLatestApi.urlPattern.matcher(key).matches()) {
			return;
		}
		// An unchanged value leaves nothing to invalidate or record.
		if (value.equals(AppPreferences.getString(DbTables.getCommonSyncTable(), entry.getKey()))) {
			return;
		}

		// With a zero stamp, only the value is recorded and the caches are kept.
		if (serverStamp != 0L) {
			for (final int phaseId : DefaultPairHolder.defaultPair) {
				final ListPaperLatestApi api = new ListPaperLatestApi(phaseId);
				ConfigLock.lock();
				AppPreferences.removeKey(ConfigLock.getConfig(), api.getCacheKey());
			}
			ListPaperGroupApi.cacheAll();
		}

		// Recording the value last means a repeat of this entry stops at the equality check above.
		AppPreferences.putString2(DbTables.getCommonSyncTable(), entry.getKey(), entry.getValue());
	}

	@Override
	protected final String getApiName() {
		return "ListPaperLatestApi";
	}
}
