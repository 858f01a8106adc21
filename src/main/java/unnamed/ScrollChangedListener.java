package unnamed;

/**
 * Told when a UniUbbScrollView's scrolling has come to rest.
 */
public interface ScrollChangedListener {
    /**
     * Fires once scrolling stops, not on every scroll step.
     */
    void onScrollChanged();
}
