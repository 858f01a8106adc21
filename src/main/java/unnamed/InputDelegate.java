package unnamed;

/**
 * Told when an input cell's input starts (false) or is finished (true).
 */
public interface InputDelegate {
    /**
     * The flag alone tells start from finish; no cell is passed.
     */
    void onStateChanged(boolean finished);
}
