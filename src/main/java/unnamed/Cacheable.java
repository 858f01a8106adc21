package unnamed;

/**
 * Marks a request that runs in the background: a failure of it shows the user no network or
 * server message.
 */
public interface Cacheable {
}
