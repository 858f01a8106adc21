/*
 * Event with action update.version.info and no extras.
 */
package unnamed;

public final class UpdateVersionInfoEvent extends ActionEvent
{
	public UpdateVersionInfoEvent()
	{
		super("update.version.info");
	}
}
