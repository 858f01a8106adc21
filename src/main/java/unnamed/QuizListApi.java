/*
 * Lists the quizzes for one phase, sending the phase id as a parameter and parsing each JSON item
 * into UserInfo.Quiz. Nothing is cached.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;

public final class QuizListApi extends JsonableListRequest
{
	@Override
	protected final IJsonable parseItem(JsonObject data)
	{
		return (UserInfo.Quiz) JsonUtil.fromJsonElement(data, UserInfo.Quiz.class);
	}

	@Override
	protected final String getApiName()
	{
		return "ListQuizApi";
	}

	public QuizListApi(int phaseId)
	{
		super(ApiUrls.getQuizzesUrl(), new QuizListParams(phaseId));
	}
}
