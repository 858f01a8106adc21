/*
 * Runs hide on the blank behind the FocusListener that posted it, leaving edit mode.
 */
package unnamed;

final class FocusLostRunnable implements Runnable {
    final FocusListener owner;

    FocusLostRunnable(FocusListener focusListener) {
        this.owner = focusListener;
    }

    @Override
    public final void run() {
        this.owner.owner.hide();
    }
}
