/*
 * Progress dialog that inherits all its behaviour unchanged from PlainActivityFragment.
 */
package unnamed;

public class LoadingProgressDialog extends PlainActivityFragment {

}
