/*
 * Runnable posted by AccountLoginApi.runStep; when it runs, it dismisses the config's progress
 * dialog if asked to and then executes the step, if there is one.
 */
package unnamed;

final class DelayedStep implements Runnable {
    final boolean dismiss;
    final LoginStep step;
    final AccountLoginApi owner;

    DelayedStep(AccountLoginApi owner, boolean dismiss, LoginStep step) {
        this.owner = owner;
        this.dismiss = dismiss;
        this.step = step;
    }

    @Override
    public final void run() {
        if (dismiss) {
            owner.accountLogin.getActivityController().dismissDialog(owner.config.getFragmentClass());
        }
        if (step != null) {
            step.execute();
        }
    }
}
