/*
 * Sends a phase change through the user info endpoint. The constructor gives the local user the
 * new phase at once, but only when a user is held; otherwise only the request carries it.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public final class UpdatePhaseApi extends UpdateUserInfoApi
		implements Cacheable
{
	public UpdatePhaseApi(int phaseId)
	{
		super(UserInfo.buildUpdatePhase(phaseId));
		UserInfo user = UserLogic.getInstance().getUserInfo();
		if (user != null) {
			user.setPhaseId(phaseId);
			UserLogic.getInstance().setUserInfo(user);
		}
	}

	@Override
	protected final IJsonable parseObject(JsonObject data)
	{
		return UpdateUserInfoApi.parseUserInfo(data);
	}
}
