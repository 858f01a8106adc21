package unnamed;

/**
 * Tip page callbacks: told on show, asked before dismissal.
 */
public interface TipListener {
    void onShow();

    boolean canDismiss();
}
