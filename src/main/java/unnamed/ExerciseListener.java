/*
 * Marker interface: a Listener subtype declaring no methods of its own.
 */
package unnamed;

public interface ExerciseListener extends Listener {
}
