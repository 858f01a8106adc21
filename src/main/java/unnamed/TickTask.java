/*
 * Drives an ExerciseTimer's one-second ticks on a Handler bound to the constructing thread's
 * looper. It also owns the running flag and an offset applied at the next start.
 */
package unnamed;

import android.os.Handler;

public final class TickTask
{
  Handler handler;
  public long pausedOffset;
  public boolean running;
  Runnable tickRunnable;
  public final ExerciseTimer timer;
  
  private TickTask(ExerciseTimer paramExerciseTimer)
  {
    this.timer = paramExerciseTimer;
    this.handler = new Handler();
    // Each run reports the count before adding one, then reposts itself, so ticks repeat until
    // removeCallbacks cancels them.
    this.tickRunnable = new Runnable()
    {
      @Override
      public final void run()
      {
        TickTask.this.timer.listener.onTick(TickTask.this.addSeconds(1));
        TickTask.this.handler.postDelayed(TickTask.this.tickRunnable, 1000L);
      }
    };
  }
  
  TickTask(ExerciseTimer paramExerciseTimer, byte paramByte)
  {
    this(paramExerciseTimer);
  }
  
  /**
   * Uses the same lock as start; e.g. at 123 it returns 123 and leaves 124.
   */
  public final int addSeconds(int paramInt)
  {
    int i;
    synchronized (this.timer.state)
    {
      i = TimerState.getElapsedSeconds(this.timer.state);
      this.timer.state.elapsedSeconds += paramInt;
    }
    return i;
  }
  
  /**
   * Marks the pause moment and cancels pending ticks; the bar shows the time checked.
   */
  public final void pause()
  {
    // running stays true here, so start ignores later calls and resume is what posts ticks again.
    TimerState.setStartTime(this.timer.state, System.currentTimeMillis());
    this.handler.removeCallbacks(this.tickRunnable);
    this.timer.bar.setTimeChecked(true);
  }
}
