package unnamed;

/**
 * Told when a chained animation has come to its end.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
