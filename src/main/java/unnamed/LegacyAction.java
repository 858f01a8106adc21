/*
 * Empty abstract base that only extends CheckableLite.
 */
package unnamed;

public abstract class LegacyAction extends CheckableLite {
}
