/*
 * Sends a new exam year through the user info endpoint. The constructor first sets the year on the
 * local user's current info, so the local copy changes before any response.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public final class UpdateExamYearApi extends UpdateUserInfoApi
		implements Cacheable
{
	public UpdateExamYearApi(int year)
	{
		super(UserInfo.buildUpdateExamYear(year));
		UserInfo user = UserLogic.getInstance().getUserInfo();
		user.getCurrentInfo().setExamYear(year);
		UserLogic.getInstance().setUserInfo(user);
	}

	@Override
	protected final IJsonable parseObject(JsonObject data)
	{
		return UpdateUserInfoApi.parseUserInfo(data);
	}

}
