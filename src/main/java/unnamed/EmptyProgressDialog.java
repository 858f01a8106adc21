/*
 * Subclass of PlainActivityFragment that overrides nothing, so it behaves as its parent does.
 */
package unnamed;

public class EmptyProgressDialog
  extends PlainActivityFragment
{}
