package unnamed;

/**
 * Told when a sliding menu has closed.
 */
public interface OnMenuClosedListener {
    /**
     * Called once the menu has finished closing.
     */
    void onClosed();
}
