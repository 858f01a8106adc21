/*
 * Listener for tree node events, from start, progress counts and stop through reset, clear and
 * retry, plus selection by position and toolbar toggling.
 */
package unnamed;

public interface TreeNodeListener {
    void onStart();
    void onToggle(boolean toolbarVisible);
    void onProgress(int count);
    void onStop();
    void onSelect(int position);
    void onReset();
    void onClear();
    void onRetry();
}
