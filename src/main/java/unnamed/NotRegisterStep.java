/*
 * Runs for a 404 on a mobile password login: it logs entry to the not-registered popup and opens
 * the same NoPasswordDialog.
 */
package unnamed;

final class NotRegisterStep extends LoginStep {
    final AccountLoginApi owner;

    NotRegisterStep(AccountLoginApi owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        AccountLoginApi api = owner;
        String from = api.config.getAccountKey();
        String pagePath = api.config.getPagePath() + "/NotRegisterPopup";
        FrogLogger.getInstance().logEventWithFrom(pagePath, "enter", from);
        // The dialog is shared with NoPasswordStep and is told apart only by this true flag and
        // the page path.
        NoPasswordDialog.setArguments(api.account, true, from, pagePath);
        api.accountLogin.getActivityController().showDialog(NoPasswordDialog.class, null);
    }
}
