/*
 * Start, stop and active-state query for a playable component.
 */
package unnamed;

public interface Playback {
    void start();
    void stop();
    boolean isActive();
}
