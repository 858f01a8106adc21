/*
 * Lets an item report, through isClickable, whether it accepts clicks.
 */
package unnamed;

public interface ClickableItem {
    boolean isClickable();
}
