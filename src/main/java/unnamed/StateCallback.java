/*
 * One callback that reports a boolean expanded state when it changes.
 */
package unnamed;

public interface StateCallback {
    void onStateChanged(boolean expanded);
}
