/*
 * Callback base whose onCollapsed does nothing unless a subclass overrides it.
 */
package unnamed;

public abstract class CollapseListener {
    public void onCollapsed() {
    }
}
