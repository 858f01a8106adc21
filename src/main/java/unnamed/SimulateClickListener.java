package unnamed;

/**
 * Receives a tap that a view detected itself instead of a real click.
 */
public interface SimulateClickListener {
    /**
     * Called for a tap the view recognized itself, not through a click event.
     */
    void onSimulateClick();
}
