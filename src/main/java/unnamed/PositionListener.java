/*
 * Single-method listener that receives a selected position.
 */
package unnamed;

public interface PositionListener {
    void onSelected(int position);

}
