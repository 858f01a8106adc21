/*
 * Supplies an integer width through getWidth.
 */
package unnamed;

public interface WidthProvider {
	int getWidth();
}
