/*
 * Adds nothing to LoadingDialogFragment; all behavior is inherited.
 */
package unnamed;

public class PlainActivityFragment extends LoadingDialogFragment {
}
