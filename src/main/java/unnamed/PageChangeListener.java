/*
 * Receives the index of the page that is now current.
 */
package unnamed;

public interface PageChangeListener {
    public void onPageChanged(int currentIndex);
}
