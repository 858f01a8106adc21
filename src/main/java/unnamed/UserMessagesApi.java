/*
 * Fetches the user's message list with the category parameter and caches it as a list under
 * getCacheKey. The list is kept in the preferences returned by ConfigLock.getPrefs. Both saving
 * and reading call ConfigLock.init before getPrefs, and saveResult passes fetched lists to
 * saveMessages.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.misc.UserMessage;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserMessagesApi extends JsonableListRequest
		implements
		CacheableApi
{
	@Override
	protected final IJsonable parseItem(JsonObject data)
	{
		return (UserMessage) JsonUtil.fromJsonElement(data, UserMessage.class);
	}

	@Override
	public final void saveResult(Object list)
	{
		saveMessages((List<UserMessage>) list);
	}

	@Override
	public final Object getCachedResult()
	{
		ConfigLock.init();
		return AppPreferences.getUserList(
				ConfigLock.getPrefs(),
				getCacheKey(),
				new TypeToken<List<UserMessage>>()
				{
				});
	}

	public UserMessagesApi()
	{
		super(ApiUrls.getMessagesListUrl(), new CategoryParams());
	}

	public final void saveMessages(List<UserMessage> messages)
	{
		ConfigLock.init();
		AppPreferences.putUserList(
				ConfigLock.getPrefs(), getCacheKey(), messages,
				new TypeToken<List<UserMessage>>()
				{
				});
	}

	@Override
	protected final String getApiName()
	{
		return "GetUserMessagesApi";
	}
}
