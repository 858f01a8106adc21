/*
 * Sends the chosen optional keypoint ids for a phase as a form-encoded body of the form
 * ids=<comma-joined ids>, with no other parameters. The response is ignored and the result is
 * always null.
 */
package unnamed;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

public class UpdateOptionalKeypointApi extends
		UserSubjectApi
{
	/**
	 * Built once in the constructor and reused by every prepareRequest call.
	 */
	private String idsQuery;
	
	@Override
	protected final Object parseResponse(HttpResponse httpResponse)
	{
		return null;
	}
	
	@Override
	protected final String getApiName()
	{
		return "UpdateOptionalKeypointApi";
	}
	
	public UpdateOptionalKeypointApi(int phaseId, int[] ids)
	{
		super(KeypointUrls.getOptionalKeypointsUpdateUrl(phaseId), NoOpHandler.EMPTY_PARAMS);
		idsQuery = String.format("ids=%s", StringUtils.join(ids, ",", null, null));
	}

	@Override
	protected final void prepareRequest(HttpRequest req)
	{
		super.prepareRequest(req);
		// Runs after the parent so its parameters are added before the body, which is a form.
		req.setBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), idsQuery));
	}
}
