package unnamed;

/**
 * Told when a sliding menu has opened.
 */
public interface OnMenuOpenedListener {
    /**
     * Called once the menu has finished opening.
     */
    void onOpened();
}
