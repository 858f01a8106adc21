/*
 * Carries the new sprint value, sent as sprint, for subject updates.
 */
package unnamed;

public final class SprintParams extends BaseParams {

	public SprintParams(final int sprint) {
		addParam("sprint", sprint);
	}
}
