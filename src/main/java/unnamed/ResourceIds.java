/*
 * Resource ids assigned in a static block, so they are not compile-time constants and are read at
 * run time instead of being inlined.
 */
package unnamed;

public final class ResourceIds {
    public static final int application_error_exit;
    public static final int application_error_restart;
    public static final int loading;
    public static final int tip_no_browser;

    static {
        application_error_exit = 2131427329;
        application_error_restart = 2131427330;
        loading = 2131427328;
        tip_no_browser = 2131427331;
    }
}
