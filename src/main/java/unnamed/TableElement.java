package unnamed;

import java.util.List;

/**
 * A table cell of a paragraph: the text spans it holds.
 */
public final class TableElement extends UbbElement {

    /**
     * Drawn one after another on a single line, in list order.
     */
    public List<TextSpan> textElements;
}
