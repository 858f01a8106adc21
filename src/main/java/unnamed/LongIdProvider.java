/*
 * Supplies the long id that IdResolverUtils indexes each item by.
 */
package unnamed;

public interface LongIdProvider<T> {

    long getLongId(T item);
}
