/*
 * Event with action force.update and no extras.
 */
package unnamed;

public final class ForceUpdateEvent extends ActionEvent
{
	public ForceUpdateEvent()
	{
		super("force.update");
	}
}
