/*
 * Extends TextSpan with one public, mutable extra text field.
 */
package unnamed;

public final class TextSpan2 extends TextSpan {
	public String text2;
}
