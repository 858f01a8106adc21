package unnamed;

/**
 * Told when the sweep animation of the report header has finished.
 */
public abstract class SweepDelegate {
    public abstract void onSweepFinished();

    /**
     * Only forwards to onSweepFinished; subclasses override that one.
     */
    public final void onSweepComplete() {
        onSweepFinished();
    }
}
