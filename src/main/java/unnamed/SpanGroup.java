/*
 * Ordered list of text spans that CompositePiece draws as one element.
 */
package unnamed;

import java.util.List;

public final class SpanGroup
        extends UbbElement
{

    public List<TextSpan> spans;
}
