package unnamed;

/**
 * Names the broadcast routes its delegate registers while it lives.
 */
public interface BroadcastRouteProvider {
    /**
     * The router whose routes are registered for as long as the provider lives.
     */
    BroadcastRouter getBroadcastTargets();
}
