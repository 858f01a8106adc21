/*
 * Memberless element subtype; only its type carries meaning to the code that uses it.
 */
package unnamed;

public class SeparatorElement
        extends UbbElement
{
}
