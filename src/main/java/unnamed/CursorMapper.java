package unnamed;

/**
 * A CursorReader under the name the table classes use for their row mappers.
 */
public interface CursorMapper<T> extends CursorReader<T> {
}
