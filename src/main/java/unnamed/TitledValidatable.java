/*
 * Pairs a display title with a validity check, both supplied by subclasses.
 */
package unnamed;

public abstract class TitledValidatable
{
	public abstract String getTitle();

	public abstract boolean isValid();
}
