/*
 * Named int constants for strings: crash exit and restart messages, loading labels and a
 * no-browser tip.
 */
package unnamed;

public final class StringRes
{
  public static final int application_error_exit = 2131427329;
  public static final int application_error_restart = 2131427330;
  public static final int load_more = 2131427332;
  public static final int loading = 2131427328;
  public static final int tip_no_browser = 2131427331;
}
