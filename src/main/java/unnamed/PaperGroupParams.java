/*
 * Carries only the phase id, sent as phaseId, for paper group requests.
 */
package unnamed;

public final class PaperGroupParams extends BaseParams {
	public PaperGroupParams(final int phaseId) {
		addParam("phaseId", phaseId);
	}
}
