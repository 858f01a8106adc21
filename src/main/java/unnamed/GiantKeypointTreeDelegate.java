package unnamed;

import com.vallenix.android.s.data.keypoint.Keypoint;

/**
 * Told when the giant questions of a keypoint row are asked for.
 */
public abstract class GiantKeypointTreeDelegate {
    /**
     * Gets the row's keypoint; called only while the row is enabled.
     */
    public abstract void onBrowseClick(Keypoint keypoint);
}
