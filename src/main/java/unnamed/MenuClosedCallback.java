package unnamed;

/**
 * The same as OnMenuClosedListener, under the name KeypointBrowseActivity uses.
 */
public interface MenuClosedCallback extends OnMenuClosedListener {
}
