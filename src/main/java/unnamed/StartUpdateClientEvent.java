/*
 * Event with action start.update.client and no extras.
 */
package unnamed;

public final class StartUpdateClientEvent extends ActionEvent
{
	public StartUpdateClientEvent()
	{
		super("start.update.client");
	}
}
