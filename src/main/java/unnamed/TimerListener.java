/*
 * Callback given the second count on each tick, or the last count again when start finds a pause.
 */
package unnamed;

public abstract class TimerListener
{
  public abstract void onTick(int paramInt);
}
