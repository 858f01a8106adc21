package unnamed;

/**
 * IntIdProvider whose key method is named getIntId.
 */
public interface KeyExtractor<T> extends IntIdProvider<T> {

    int getIntId(T item);

    /**
     * Lets an implementer of getIntId be used wherever an IntIdProvider is expected.
     */
    @Override
    default int getId2(T item) {
        return getIntId(item);
    }
}
