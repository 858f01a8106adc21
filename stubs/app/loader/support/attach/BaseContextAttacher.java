// Stand-in for the plug-in loader's BaseContextAttacher: there is no plug-in here, so the application's
// base context stays as Android attached it.
package app.loader.support.attach;

import android.content.Context;

public final class BaseContextAttacher {
    public static void attach(Context application) {
    }
}
