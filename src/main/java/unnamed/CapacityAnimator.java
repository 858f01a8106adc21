/*
 * Steps a capacity panel's progress from 0 through 4, one step every 333 ms, on the thread whose
 * Looper the Handler was bound to when it was built.
 */
package unnamed;

import android.os.Handler;

import com.vallenix.android.s.ui.report.CapacityPanel;

public final class CapacityAnimator {
    public boolean running;

    final CapacityPanel panel;
    int tickCount;

    Handler handler;
    Runnable ticker;

    private CapacityAnimator(CapacityPanel panel) {
        this.panel = panel;
        tickCount = 0;

        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public final void run() {
                // Six runs in all: the first five pass 0 to 4 and post again, and the sixth only
                // increments the count.
                if (tickCount < 5) {
                    CapacityAnimator.this.panel.setProgress(tickCount);
                    handler.postDelayed(ticker, 333L);
                }
                tickCount++;
            }
        };
    }

    public CapacityAnimator(CapacityPanel panel, byte marker) {
        this(panel);
    }

    /**
     * The running flag makes repeated start calls do nothing, so only one post chain is ever
     * started.
     */
    public final synchronized void start() {
        if (!running) {
            handler.postDelayed(ticker, 333L);
            running = true;
        }
    }
}
