/*
 * Tests a condition on two primitive int arguments without boxing them.
 */
package unnamed;

public interface IntBiPredicate
{
    boolean test(final int p0, final int p1);
}
