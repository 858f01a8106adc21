/*
 * Posts the ranges for a phase as a JSON array string body and discards the reply, so the result
 * is always null.
 */
package unnamed;

import com.vallenix.android.s.data.misc.QuizRange;

public class UpdateQuizRangeApi extends StringBodyRequest
{
	@Override
	protected final Object parseResponse(HttpResponse httpResponse)
	{
		return null;
	}

	public UpdateQuizRangeApi(int phaseId, QuizRange.Range[] ranges)
	{
		super(ApiUrls.getQuizRangeUpdateUrl(phaseId), JsonUtil.toJsonArray(ranges));
	}

	@Override
	protected final String getApiName()
	{
		return "UpdateQuizRangeApi";
	}
}
