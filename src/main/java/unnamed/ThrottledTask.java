/*
 * Runs the subclass's perform for a target at most once per 30-minute window, measured by the wall
 * clock.
 */
package unnamed;

public abstract class ThrottledTask<T> {

    private long lastRunTime = 0;

    public ThrottledTask() {
    }

    /**
     * 该方法保证30分钟内最多只会有一次调用。
     */
    public final void runThrottled(final T target, PageContext context) {
        long now = System.currentTimeMillis();
        // Zero means it has never run, so the first call always performs. Later calls need more
        // than 1,800,000 ms since the last run. The time is recorded only after perform returns,
        // so a perform that throws is tried again on the next call.
        if (lastRunTime == 0 || now - lastRunTime > 30 * 60 * 1000) {
            perform(target, context);
            lastRunTime = now;
        }
    }

    protected abstract void perform(T target, PageContext context);

}
