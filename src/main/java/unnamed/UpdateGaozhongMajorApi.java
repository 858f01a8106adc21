/*
 * Sends a new major through the user info endpoint. The constructor first writes the major into
 * the local user's gaozhong info, so the local copy changes before any response.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public final class UpdateGaozhongMajorApi extends UpdateUserInfoApi
		implements Cacheable
{
	public UpdateGaozhongMajorApi(int major)
	{
		super(UserInfo.buildUpdateGaozhongMajor(major));
		UserInfo user = UserLogic.getInstance().getUserInfo();
		user.getGaozhongInfo().setMajor(major);
		UserLogic.getInstance().setUserInfo(user);
	}

	@Override
	protected final IJsonable parseObject(JsonObject data)
	{
		return UpdateUserInfoApi.parseUserInfo(data);
	}

}
