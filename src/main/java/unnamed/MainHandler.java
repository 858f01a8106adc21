/*
 * A process-wide holder for an Android Handler through which runnables are posted.
 */
package unnamed;

import android.os.Handler;

public class MainHandler {
    protected static MainHandler sInstance;
    Handler handler;

    protected MainHandler() {
    }

    /**
     * Creates the instance lazily on the first call, checking for null again under the class lock.
     */
    public static MainHandler getInstance() {
        if (sInstance == null) {
            synchronized (MainHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false without queuing when no handler has been set; otherwise it queues the runnable
     * and returns true. postDelayed follows the same rule.
     */
    public final boolean post(Runnable runnable) {
        if (this.handler == null) {
            return false;
        }
        this.handler.post(runnable);
        return true;
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        if (this.handler == null) {
            return false;
        }
        this.handler.postDelayed(runnable, delayMillis);
        return true;
    }

    public void clear() {
    }
}
