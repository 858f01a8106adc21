/*
 * Declares a single method that supplies an element's Bounds.
 */
package unnamed;

public interface BoundProvider {
	Bounds getBound();
}
