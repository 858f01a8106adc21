/*
 * A single callback run when the scroll view scrolls; the scratch fragment redraws on it.
 */
package unnamed;

public abstract class ScrollListener
{
	public abstract void onScrolled();
}
