package unnamed;

/**
 * Marker type drawn with emphasis dots.
 */
public final class BlankSpan
        extends TextSpan
{ }
