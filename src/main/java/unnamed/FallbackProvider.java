package unnamed;

/**
 * A request that has data to show when nothing was loaded or cached: the default bundled with the app.
 */
public interface FallbackProvider {

    Object getDefaultResult();
}
