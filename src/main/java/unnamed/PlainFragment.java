/*
 * Adds nothing to ThemedLoadingDialogFragment; all behavior is inherited.
 */
package unnamed;

public class PlainFragment extends ThemedLoadingDialogFragment {
}
