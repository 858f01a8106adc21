/*
 * Base callback with one handler for a primary action and one for a secondary action.
 */
package unnamed;

public abstract class ActionListener {
  public abstract void onPrimary();

  public abstract void onSecondary();
}
