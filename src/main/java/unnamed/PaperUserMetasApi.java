/*
 * Fetches user metadata for a given set of papers, keyed by paper id, and stores it through
 * PaperStore under the logged-in user's id. Without a login, saving logs the error and drops the
 * data, and reading returns null.
 */
package unnamed;

import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class PaperUserMetasApi extends JsonObjectRequest
		implements CacheableApi
{
	/**
	 * Kept as passed in; the cache check compares its length with the size of the stored map.
	 */
	private int[]	paperIds;

	@Override
	protected final Object parseObject(JsonObject data)
	{
		return JsonUtil.fromJsonElementMap(
				data,
				new TypeToken<Map<Integer, PaperUserMeta>>()
				{
				});
	}

	public PaperUserMetasApi(int[] paperIds) {
		super(ApiUrls.getUserPaperMetasUrl(), new PaperIdsParams(paperIds));
		this.paperIds = paperIds;
	}

	@Override
	public final void saveResult(Object map)
	{
		Map<Integer, PaperUserMeta> realMap = (Map<Integer, PaperUserMeta>) map;
		try
		{
			int uid = UserLogic.getInstance().getUserIdOrThrow();
			PaperStore.getInstance().savePaperUserMetas(uid, realMap);
		}
		catch (NotLoginException e)
		{
			LogUtils.logErrorWithThrowable(this, "", e);
		}
	}

	@Override
	public final Object getCachedResult()
	{
		return loadMetas();
	}

	private Map<Integer, PaperUserMeta> loadMetas()
	{
		int uid = 0;
		try
		{
			uid = UserLogic.getInstance().getUserIdOrThrow();
		}
		catch (NotLoginException e)
		{
			LogUtils.logErrorWithThrowable(getLogTag(), "", e);
			return null;
		}
		Map<Integer, PaperUserMeta> metaMap = PaperStore.getInstance().getPaperUserMetas(uid, paperIds);
		// A partial hit counts as a miss: asking for 3 papers when only 2 are stored returns null.
		if (CollectionUtils.isEmpty(metaMap) || metaMap.size() != paperIds.length)
		{
			return null;
		}
		else
		{
			return metaMap;
		}
	}

	@Override
	protected final String getApiName()
	{
		return "GetPaperUserMetasApi";
	}
}
