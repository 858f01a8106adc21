package unnamed;

/**
 * Told when the difficulty item's slide animation has ended.
 */
public interface DifficultyListener {
    /**
     * Runs after the slide has finished, not when it starts.
     */
    void onAnimationEnd();
}
