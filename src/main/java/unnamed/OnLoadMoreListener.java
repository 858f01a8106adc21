package unnamed;

/**
 * Called when a list scrolls to its load-more footer.
 */
public interface OnLoadMoreListener {
    /**
     * Called each time the list reaches its load-more footer.
     */
    void onLoadMore();
}
