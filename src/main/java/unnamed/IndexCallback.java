/*
 * Callback base whose subclasses must handle a selected index.
 */
package unnamed;

public abstract class IndexCallback {
    public abstract void onSelected(int index);
}
