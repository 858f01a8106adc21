package unnamed;

/**
 * A request to a third-party host: its URL gets none of the app's own parameters.
 */
public interface ExternalApi {
}
