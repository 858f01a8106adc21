package unnamed;

/**
 * One action of a BroadcastRouter and the target it is delivered to.
 */
public final class BroadcastRoute {
    /**
     * The action this route is registered for.
     */
    public final String action;
    public final ThemeAware target;

    public BroadcastRoute(String action, ThemeAware target) {
        this.action = action;
        this.target = target;
    }
}
