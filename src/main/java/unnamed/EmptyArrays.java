/*
 * Shared zero-length arrays; sharing them is harmless because they have no elements to change.
 */
package unnamed;

public interface EmptyArrays
{
	String[] EMPTY_STRINGS = new String[] {};

	int[] EMPTY_INTS = new int[] {};
}
