/*
 * The interface field is implicitly public static final and holds the array {1, 2}.
 */
package unnamed;

public interface DefaultPairHolder {
	int[] defaultPair = {1,2};
}
