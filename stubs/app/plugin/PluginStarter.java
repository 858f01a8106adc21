// Stand-in for the plug-in loader's PluginStarter: there is no plug-in here, so there is nothing to start.
package app.plugin;

import android.content.Context;

public final class PluginStarter {
    public static void start(Context context) {
    }
}
