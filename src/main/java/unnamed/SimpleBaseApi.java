/*
 * Declares no members, so it behaves exactly as PlainActivityFragment does.
 */
package unnamed;

public class SimpleBaseApi extends PlainActivityFragment
{
}
