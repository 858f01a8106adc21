/*
 * Single-method callback that receives a selected index.
 */
package unnamed;

public interface ValueListener {
    void onSelected(int index);
}
