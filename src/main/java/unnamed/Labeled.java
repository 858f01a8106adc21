/*
 * Contract for types that supply a String label through getLabel.
 */
package unnamed;

public interface Labeled {
    String getLabel();
}
