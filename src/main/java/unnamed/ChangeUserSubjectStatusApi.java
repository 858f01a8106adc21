/*
 * Sends a new status for one subject of a phase to the same URL the sprint change uses, touches no
 * local cache, and parses no result from the reply.
 */
package unnamed;

public final class ChangeUserSubjectStatusApi extends UserSubjectApi {

	public ChangeUserSubjectStatusApi(final int phaseId, final int subjectId, final int status) {
		super(ApiUrls.getPhaseSubjectUrl(phaseId, subjectId), new StatusParams(status));
	}

	@Override
	protected final Object parseResponse(final HttpResponse response) {
		return null;
	}

	@Override
	protected final String getApiName() {
		return "ChangeUserSubjectStatusApi";
	}
}
