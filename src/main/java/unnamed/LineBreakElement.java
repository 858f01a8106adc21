/*
 * Memberless element subtype; only its type carries meaning to the code that uses it.
 */
package unnamed;

public final class LineBreakElement
        extends UbbElement
{ }
