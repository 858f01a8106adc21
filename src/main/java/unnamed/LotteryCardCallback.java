package unnamed;

/**
 * Told by the scratch card view when scratching starts and when the card is fully revealed.
 */
public abstract class LotteryCardCallback {
    public abstract void onRevealStart();

    public abstract void onCardRevealed();

    /**
     * Both methods are final, so the view's calls always reach the two abstract hooks.
     */
    public final void onScratch() {
        onRevealStart();
    }

    public final void onRevealed() {
        onCardRevealed();
    }
}
