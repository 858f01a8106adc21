/*
 * Sends a nickname change through the user info endpoint. Unlike the avatar and phase updates, it
 * leaves the locally held user untouched.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public class UpdateNicknameApi extends UpdateUserInfoApi
{
	public UpdateNicknameApi(String nickname)
	{
		super(UserInfo.buildUpdateNickname(nickname));
	}

	@Override
	protected final IJsonable parseObject(JsonObject data)
	{
		return UpdateUserInfoApi.parseUserInfo(data);
	}
}
