/*
 * Callbacks the scratch fragment uses to key its saved state, start, save, and report finishing.
 */
package unnamed;

public abstract interface ScratchHost
{
	public abstract int getPosition();

	public abstract long getTimestamp();

	public abstract boolean isFinished();

	public abstract void save();

	public abstract void start();
}
