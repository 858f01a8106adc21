/*
 * Deprecated empty abstract base that only extends CheckableBaseWrapper.
 */
package unnamed;

@Deprecated
public abstract class LegacyCheckedTextAction extends CheckableBaseWrapper {
}
