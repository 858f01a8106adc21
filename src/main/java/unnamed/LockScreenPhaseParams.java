/*
 * Request parameters holding only the phaseId value.
 */
package unnamed;

public final class LockScreenPhaseParams extends BaseParams {

	public LockScreenPhaseParams(int phaseId) {
		addParam("phaseId", phaseId);
	}
}
