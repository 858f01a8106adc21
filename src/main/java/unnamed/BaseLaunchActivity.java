/*
 * Starting a page logs an "enter" phase event unless a subclass overrides shouldLogEnter to return
 * false, posts a resource sync to run through the session manager, then logs a "CreateActivity"
 * cost.
 */
package unnamed;

public class BaseLaunchActivity extends PageBase {

    public void start() {
        if (shouldLogEnter()) {
            FrogLogger.getInstance().logPhaseEvent(getPageName(), "enter");
        }
        AppSessionManager.getSessionManager().post(new Runnable() {
            @Override
            public final void run() {
                ResourceSyncManager.getInstance().sync();
            }
        });
        FrogLogger.getInstance().logCost("CreateActivity");
    }

    protected boolean shouldLogEnter() {
        return true;
    }

    public void onPostCreate() {
    }
}
