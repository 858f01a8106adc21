/*
 * Turns a value of type T into its display string.
 */
package unnamed;

public interface ValueFormatter<T> {
    public String format(T value);
}
