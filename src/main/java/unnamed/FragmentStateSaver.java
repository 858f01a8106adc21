package unnamed;

/**
 * Saves a fragment's state when it pauses; returns true once there is nothing more to save.
 */
public interface FragmentStateSaver {
    /**
     * Called when the fragment pauses; false means some state is still unsaved.
     */
    boolean saveState();
}
