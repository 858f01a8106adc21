/*
 * Shared timer state: the elapsed second count and a pause moment in milliseconds, where 0 means
 * not paused. The static accessors give same-package callers access, and the setters return the
 * value they store.
 */
package unnamed;

public class TimerState
{
  int elapsedSeconds;
  private long startTime;
  
  private TimerState() {}
  
  TimerState(byte paramByte)
  {
    this();
  }
  
  public static int setElapsedSeconds(TimerState paramTimerState, int paramInt)
  {
    paramTimerState.elapsedSeconds = paramInt;
    return paramInt;
  }
  
  public static long getStartTime(TimerState paramTimerState)
  {
    return paramTimerState.startTime;
  }
  
  public static long setStartTime(TimerState paramTimerState, long paramLong)
  {
    paramTimerState.startTime = paramLong;
    return paramLong;
  }
  
  public static int getElapsedSeconds(TimerState paramTimerState)
  {
    return paramTimerState.elapsedSeconds;
  }
}
