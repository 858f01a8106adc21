package unnamed;

/**
 * The same as OnMenuOpenedListener, under the name KeypointBrowseActivity uses.
 */
public interface MenuOpenedCallback extends OnMenuOpenedListener {
}
