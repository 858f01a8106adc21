package unnamed;

/**
 * Told when the refresh control of a rank list header is tapped.
 */
public interface RankHeaderDelegate {
    /**
     * Called for each tap on the header's refresh control.
     */
    void onRefresh();
}
