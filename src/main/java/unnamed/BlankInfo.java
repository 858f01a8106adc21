package unnamed;

/**
 * An input blank in the text: its running index among blanks of its side, its length in chars,
 * and its side (0 for fill-in blanks, 1 for cloze blanks).
 */
public final class BlankInfo extends UbbElement {

    /**
     * Counted per side, so a fill-in blank and a cloze blank can have the same index.
     */
    public final int index;

    public final int length;

    public final int side;

    public BlankInfo(int index, int length, int side) {
        this.index = index;
        this.length = length;
        this.side = side;
    }
}
