/*
 * Sends the given quiz choice through the user info endpoint and parses the reply as UserInfo. The
 * local user is not changed here.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public class UpdateQuizApi extends UpdateUserInfoApi
{
	public UpdateQuizApi(UserInfo.Quiz quiz)
	{
		super(UserInfo.buildUpdateQuiz(quiz));
	}

	@Override
	protected final IJsonable parseObject(JsonObject data)
	{
		return UpdateUserInfoApi.parseUserInfo(data);
	}
}
