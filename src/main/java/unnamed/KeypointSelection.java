/*
 * Pairs a keypoint with its checked state; OptionalKeypointSelectAdapter shows the name and sets
 * the row's checkbox from selected.
 */
package unnamed;

import com.vallenix.android.s.data.keypoint.Keypoint;

public final class KeypointSelection {
    public Keypoint keypoint;
    public boolean selected;

    public KeypointSelection(Keypoint keypoint, boolean selected) {
        this.keypoint = keypoint;
        this.selected = selected;
    }
}
