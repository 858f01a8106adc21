/*
 * Callback receiving one selected int index when a choice is made.
 */
package unnamed;

public interface IndexListener {

	public abstract void onIndexSelected(int i);
}
