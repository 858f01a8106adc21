/*
 * Plain session tracker. getBaseInstance lazily fills the shared sInstance field under the
 * MainHandler.class lock that AppSessionManager also uses.
 */
package unnamed;

public class BaseSessionManager extends ActivityTracker {

    public BaseSessionManager() {
    }

    public static BaseSessionManager getBaseInstance() {
        if (sInstance == null) {
            synchronized (MainHandler.class) {
                if (sInstance == null) {
                    sInstance = new BaseSessionManager();
                }
            }
        }
        return (BaseSessionManager) sInstance;
    }
}
