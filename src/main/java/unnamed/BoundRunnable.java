/*
 * Posted by BlankView.setBound to reapply the blank's look after the new bound is stored.
 */
package unnamed;

final class BoundRunnable implements Runnable {
    final BlankView owner;

    BoundRunnable(BlankView blankView) {
        this.owner = blankView;
    }

    @Override
    public final void run() {
        this.owner.applyTheme();
    }
}
