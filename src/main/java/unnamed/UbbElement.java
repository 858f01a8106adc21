package unnamed;

/**
 * Base of every node the UBB parser produces and every piece the layout draws.
 */
public abstract class UbbElement {
}
