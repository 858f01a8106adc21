/*
 * Carries the new status value, sent as status, for subject updates.
 */
package unnamed;

public final class StatusParams extends BaseParams {

	public StatusParams(final int status) {
		addParam("status", status);
	}
}
