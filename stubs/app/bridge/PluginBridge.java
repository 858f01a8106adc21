// Stand-in for the plug-in loader's PluginBridge: there is no plug-in here, so there is nothing to pause.
package app.bridge;

public final class PluginBridge {
    public static void pause() {
    }
}
