/*
 * Times an exercise for a QuestionBar together with TickTask and TimerState. A Handler tick adds
 * one to the shared second count each second and reports the previous count to the listener.
 * lastTick is a wall-clock baseline for spans between getElapsedSeconds calls, and a nonzero
 * TimerState start time marks a pause. listener must be set before start; stop cancels ticks but
 * keeps the count and baseline.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.ui.bar.QuestionBar;

public final class ExerciseTimer
{
  public long lastTick;
  public TimerListener listener;
  QuestionBar bar;
  public TickTask ticker = new TickTask(this, (byte)0);
  public final TimerState state = new TimerState((byte)0);
  
  public ExerciseTimer(QuestionBar paramQuestionBar)
  {
    this.bar = paramQuestionBar;
  }
  
  /**
   * Returns the seconds since the previous call and moves the baseline to now. While paused, it
   * counts only up to the pause moment and then moves that moment to now; e.g. baseline 10000 and
   * pause at 25000 count 15000 ms.
   */
  public final int getElapsedSeconds()
  {
    if (this.lastTick == 0L) {
      return 0;
    }
    long l = System.currentTimeMillis();
    int i;
    if (TimerState.getStartTime(this.state) != 0L)
    {
      i = MillisUtils.millisToSeconds(TimerState.getStartTime(this.state) - this.lastTick);
      TimerState.setStartTime(this.state, l);
    }
    else
    {
      i = MillisUtils.millisToSeconds(l - this.lastTick);
    }
    this.lastTick = l;
    return i;
  }
  
  public final void resume()
  {
    TickTask localTickTask = this.ticker;
    localTickTask.timer.bar.setTimeChecked(false);
    // Moves the baseline forward by the paused span so later spans skip it, e.g. paused at 25000
    // and resumed at 31000 adds 6000.
    localTickTask.timer.lastTick += System.currentTimeMillis() - TimerState.getStartTime(localTickTask.timer.state);
    localTickTask.handler.post(localTickTask.tickRunnable);
    TimerState.setStartTime(localTickTask.timer.state, 0L);
  }
  
  public final void start(Exercise paramExercise, boolean paramBoolean)
  {
    // Nothing happens before a baseline exists unless the flag forces it.
    if ((this.lastTick != 0L) || (paramBoolean))
    {
      int i = 0;
      if (paramExercise != null) {
        i = paramExercise.getTotalTime();
      }
      TickTask localTickTask = this.ticker;
      synchronized (localTickTask.timer.state)
      {
        if (!localTickTask.running)
        {
          localTickTask.running = true;
          // Paused branch: reports the current second again, minus one, and stays paused without
          // rescheduling ticks.
          if (TimerState.getStartTime(localTickTask.timer.state) != 0L)
          {
            // addSeconds leaves the count one above the last value reported, so minus one repeats
            // that value.
            localTickTask.timer.listener.onTick(TimerState.getElapsedSeconds(localTickTask.timer.state) - 1);
            localTickTask.timer.lastTick = System.currentTimeMillis();
            localTickTask.pause();
          }
          else
          {
            // The count restarts at total time plus whole seconds of pausedOffset, e.g. 120 and
            // 3000 ms give 123, which the immediate first tick reports.
            TimerState.setElapsedSeconds(localTickTask.timer.state, i + (int)(localTickTask.pausedOffset / 1000L));
            localTickTask.timer.lastTick = (System.currentTimeMillis() - localTickTask.pausedOffset);
            localTickTask.pausedOffset = 0L;
            localTickTask.handler.post(localTickTask.tickRunnable);
          }
        }
      }
    }
  }
  
  public final void stop()
  {
    TickTask localTickTask = this.ticker;
    localTickTask.handler.removeCallbacks(localTickTask.tickRunnable);
    localTickTask.running = false;
  }
}
