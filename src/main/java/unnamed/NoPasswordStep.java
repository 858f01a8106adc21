/*
 * Runs for a 412 on a mobile password login: it logs entry to the no-password popup and opens
 * NoPasswordDialog for the account.
 */
package unnamed;

final class NoPasswordStep extends LoginStep {
    final AccountLoginApi owner;

    NoPasswordStep(AccountLoginApi owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AccountLoginApi api = owner;
        String from = api.config.getAccountKey();
        String pagePath = api.config.getPagePath() + "/NoPasswordPopup";
        FrogLogger.getInstance().logEventWithFrom(pagePath, "enter", from);
        // This false flag is what sets this path apart from NotRegisterStep, which passes true.
        NoPasswordDialog.setArguments(api.account, false, from, pagePath);
        api.accountLogin.getActivityController().showDialog(NoPasswordDialog.class, null);
    }
}
