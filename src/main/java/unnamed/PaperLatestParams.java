/*
 * Carries only the phase id, sent as phaseId, for latest-paper requests.
 */
package unnamed;

public final class PaperLatestParams extends BaseParams {

	public PaperLatestParams(final int phaseId) {
		addParam("phaseId", phaseId);
	}
}
