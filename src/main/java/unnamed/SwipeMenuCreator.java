package unnamed;

/**
 * Callback that receives a SwipeMenu.
 */
public interface SwipeMenuCreator {
    /**
     * Called with the menu to fill, for example through addMenuItem.
     */
    void createMenu(SwipeMenu menu);
}
