/*
 * Fetches paper groups for one phase and caches the list in the shared config preferences under
 * the request's cache key. Each read, write or removal of that config in this file first calls
 * ConfigLock.lock().
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.paper.PaperGroup;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ListPaperGroupApi extends JsonableListRequest implements CacheableApi {

	public ListPaperGroupApi(final int phaseId) {
		super(ApiUrls.getPaperGroupsUrl(), new PaperGroupParams(phaseId));
	}

	/**
	 * Removes, rather than fills, the cached groups for each phase id in
	 * DefaultPairHolder.defaultPair; ListPaperLatestApi calls it when the latest papers change.
	 */
	public static void cacheAll() {
		for (final int phaseId : DefaultPairHolder.defaultPair) {
			final ListPaperGroupApi api = new ListPaperGroupApi(phaseId);
			ConfigLock.lock();
			AppPreferences.removeKey(ConfigLock.getConfig(), api.getCacheKey());
		}
	}

	@Override
	protected final IJsonable parseItem(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, PaperGroup.class);
	}

	@Override
	public final void saveResult(final Object data) {
		final List<PaperGroup> groups = (List<PaperGroup>) data;

		ConfigLock.lock();
		// The anonymous TypeToken subclass keeps the full List<PaperGroup> type, so Gson can
		// rebuild the elements as PaperGroup when the list is read back.
		AppPreferences.putList(ConfigLock.getConfig(), getCacheKey(), groups, new TypeToken<List<PaperGroup>>() {
		});
	}

	@Override
	public final Object getCachedResult() {
		ConfigLock.lock();
		return AppPreferences.getList(ConfigLock.getConfig(), getCacheKey(), new TypeToken<List<PaperGroup>>() {
		});
	}

	@Override
	protected final String getApiName() {
		return "ListPaperGroupApi";
	}
}
