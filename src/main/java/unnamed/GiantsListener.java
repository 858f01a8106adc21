package unnamed;

/**
 * Told when the giant questions entry under a keypoint tree is tapped.
 */
public interface GiantsListener {
    /**
     * Called from GiantsClickListener on each tap of the entry.
     */
    void onGiantsClick();
}
