package unnamed;

/**
 * Decides which items a filter keeps.
 */
public interface ItemFilter<T> {
    /**
     * True keeps the item, false drops it.
     */
    boolean accept(T item);
}
