package unnamed;

/**
 * Marks a request whose url is signed before it is sent.
 */
public interface Listener {
}
