/*
 * Base for the deferred actions that DelayedStep runs after a login result.
 */
package unnamed;

abstract class LoginStep {
    final AccountLoginApi owner;

    LoginStep(AccountLoginApi owner) {
        this.owner = owner;
    }

    public abstract void execute();
}
