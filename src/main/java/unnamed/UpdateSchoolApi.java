/*
 * Sends a school id change through the user info endpoint and parses the reply as UserInfo,
 * without touching the local user.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public class UpdateSchoolApi extends UpdateUserInfoApi
{
	public UpdateSchoolApi(int schoolId)
	{
		super(UserInfo.buildUpdateSchool(schoolId));
	}

	@Override
	protected final IJsonable parseObject(JsonObject jsonData)
	{
		return UpdateUserInfoApi.parseUserInfo(jsonData);
	}
}
