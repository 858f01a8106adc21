/*
 * A PlainActivityFragment subclass that adds nothing of its own.
 */
package unnamed;

public class LoadingDialog2 extends PlainActivityFragment {
}
