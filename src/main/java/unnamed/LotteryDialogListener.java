/*
 * Callbacks that LotteryCardDialog sends for its close, share and action taps.
 */
package unnamed;

public interface LotteryDialogListener {
    public void onClose();
    public void onShare();
    public void onAction();
}
