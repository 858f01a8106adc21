package unnamed;

/**
 * A login found in another of our apps through its shared-account provider: the app it came
 * from, the account and its persistent login cookie.
 */
public final class SharedAccountInfo {
    /**
     * Filled by SharedLoginHelper.isQualified; appKey stays null when the source app cannot be
     * resolved.
     */
    public String appKey;
    public String account;
    public String persistent;
}
