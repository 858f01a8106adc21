/*
 * Callback base whose subclasses must handle a selected position.
 */
package unnamed;

public abstract class PositionCallback {
    public abstract void onSelected(int position);
}
