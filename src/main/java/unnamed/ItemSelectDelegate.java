/*
 * Receives a tag's item when that tag is tapped in a TagFlowLayout.
 */
package unnamed;

public abstract class ItemSelectDelegate<T> {
    public abstract void onSelect(T item);
}
