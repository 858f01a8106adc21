package unnamed;

/**
 * Shared by the paragraphs of one UBB layout pass: the text that ends a paragraph cut at its line
 * limit.
 */
public final class LayoutContext {
    /**
     * A single character, so a cut line grows by exactly one.
     */
    public final String ellipsis = "\u2026";
}
