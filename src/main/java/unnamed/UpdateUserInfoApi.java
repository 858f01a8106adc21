/*
 * Base for profile updates: it sends a UserInfo body to the user info endpoint and parses the
 * reply back into UserInfo. Subclasses only choose the body, and getApiName is final, so they all
 * report this name.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public class UpdateUserInfoApi extends BodyApi
{
	public UpdateUserInfoApi(UserInfo userInfo)
	{
		super(ApiUrls.getUserInfoEndpointUrl(), userInfo);
	}

	protected static UserInfo parseUserInfo(JsonObject data)
	{
		return JsonUtil.fromJsonElement(data, UserInfo.class);
	}

	@Override
	protected IJsonable parseObject(JsonObject data)
	{
		return parseUserInfo(data);
	}

	@Override
	protected final String getApiName()
	{
		return "UpdateUserInfoApi";
	}
}
