/*
 * Counts a MagicIntView up to its current value in steps: each message shows one number and
 * schedules the next, clamped to the target, until the target is shown; stop cancels pending
 * steps. The implicit Handler constructor binds to the constructing thread's Looper, so that
 * thread needs one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.vallenix.android.common.ui.magic.MagicIntView;

public final class MagicIntViewHandler extends Handler
{
    private MagicIntViewHandler(MagicIntView v)
    {
        view  = v;
    }

    public final void stop()
    {
        removeMessages(0);
    }

    public final void scheduleUpdate(int i)
    {
        // The delay is the value getStepCount returns, read as milliseconds by sendMessageDelayed.
        sendMessageDelayed(obtainMessage(0, Integer.valueOf(i)), MagicIntView.getStepCount(view));
    }

    @Override
    public final void handleMessage(Message msg)
    {
        int i;
        switch(msg.what)
        {
        default:
            super.handleMessage(msg);
            break;

        case 0:
            i = ((Integer)msg.obj).intValue();
            MagicIntView.showNumber(view, i);
            // Example: target 10, step 3, start 4 shows 4, 7, 10 and stops; with target 9 the
            // third step is clamped, so 9 is shown last.
            if(i >= MagicIntView.getCurrentValue(view).intValue())
                removeMessages(0);
            else
            {
                i += MagicIntView.getStepValue(view);
                this.scheduleUpdate(i <= MagicIntView.getCurrentValue(view).intValue() ? i : MagicIntView.getCurrentValue(view).intValue());
            }
            break;
        }
    }

    public MagicIntViewHandler(MagicIntView v, byte byte0)
    {
        this(v);
    }

    final MagicIntView view;
}
