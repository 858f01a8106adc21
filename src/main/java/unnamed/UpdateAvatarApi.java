/*
 * Sends an avatar change through the user info endpoint. The constructor sets the new avatar id on
 * the locally held user at once, before any response arrives.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public final class UpdateAvatarApi extends UpdateUserInfoApi
{
	public UpdateAvatarApi(String uuid)
	{
		super(UserInfo.buildUpdateAvatarId(uuid));
		UserInfo user = UserLogic.getInstance().getUserInfo();
		user.setAvatarId(uuid);
		UserLogic.getInstance().setUserInfo(user);
	}

	@Override
	protected final IJsonable parseObject(JsonObject data)
	{
		return UpdateUserInfoApi.parseUserInfo(data);
	}
}
