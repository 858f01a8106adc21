/*
 * Supplies the int id that IdResolverUtils indexes each item by.
 */
package unnamed;

public interface IntIdProvider<T> {

    int getId2(T item);
}
