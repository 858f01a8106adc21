/*
 * Animates a SweepMagicView's sweep angle with delayed messages of what 0, each carrying the next
 * angle. Each message applies its angle and redraws the view. Once the angle reaches the target,
 * the handler drops pending steps and notifies the view. Otherwise it adds the step value, clamps
 * to the target and posts the next message after getSteps milliseconds. scheduleStep starts a run
 * and cancel stops it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.vallenix.android.s.ui.report.SweepMagicView;

public final class SweepHandler extends Handler {
    final SweepMagicView view;

    private SweepHandler(SweepMagicView sweepMagicView) {
        this.view = sweepMagicView;
    }

    public SweepHandler(SweepMagicView sweepMagicView, byte b) {
        this(sweepMagicView);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                SweepMagicView.setSweepAngle(this.view, ((Float) message.obj).floatValue());
                this.view.invalidate();
                // Example with target 90 and step 40: the messages carry 0, 40, 80, then 90 after
                // clamping, and the 90 message ends the run.
                if (Float.compare(SweepMagicView.getSweepAngle(this.view), SweepMagicView.getTargetAngle(this.view)) >= 0) {
                    removeMessages(0);
                    SweepMagicView.notifyDelegateOf(this.view);
                    return;
                }
                SweepMagicView.addSweepAngle(this.view, SweepMagicView.getStepValue(this.view));
                if (Float.compare(SweepMagicView.getSweepAngle(this.view), SweepMagicView.getTargetAngle(this.view)) > 0) {
                    SweepMagicView.setSweepAngle(this.view, SweepMagicView.getTargetAngle(this.view));
                }
                scheduleStep(SweepMagicView.getSweepAngle(this.view));
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }

    public final void scheduleStep(float f) {
        sendMessageDelayed(obtainMessage(0, Float.valueOf(f)), SweepMagicView.getSteps(this.view));
    }

    public final void cancel() {
        removeMessages(0);
    }
}
