/*
 * Progress dialog that inherits all its behaviour unchanged from PlainActivityFragment.
 */
package unnamed;

public class SavingProgressDialog extends PlainActivityFragment {

}
