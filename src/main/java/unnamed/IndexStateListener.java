/*
 * Callback that SideIndexBar uses to report its STATE_ values on touch release.
 */
package unnamed;

public interface IndexStateListener {
	void onStateChanged(int state);
}
