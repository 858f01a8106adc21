package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed UBB document: its paragraphs in reading order.
 */
public final class RenderedUbb {

    /**
     * Final and filled in place: callers add to this list and never replace it.
     */
    public final List<Paragraph> paragraphs = new ArrayList<Paragraph>();
}
