/*
 * Mutable record of one position in a layout. It pairs a sort key of row, column, order and count
 * with float geometry for size and spacing. The ordering methods compare that key field by field,
 * and the count gains one when start and end are equal and positive, so such a box sorts one step
 * later. matches uses these comparisons to test whether a box lies inside a selection's
 * start-to-end range. copy builds a full duplicate, while copyFrom overwrites an existing box with
 * a subset of the fields.
 */
package unnamed;

import com.vallenix.android.common.ubb.UbbSelectorPair;

public final class LayoutBox {
    /**
     * 12 dip converted to pixels once, when the class loads.
     */
    public static final float DEFAULT_SIZE = ProgressViewUtils.dipToPx(12.0f);
    private float baseWidth = 0.0f;
    private float topOffset = 0.0f;
    private float bottomOffset = 0.0f;
    /**
     * row, column, order and count form the sort key and are compared in that order.
     */
    private int row = 0;
    private float leftPad = 0.0f;
    private int column = 0;
    private float topPad = 0.0f;
    private int order = 0;
    private float rightPad = 0.0f;
    private int count = 0;
    private float bottomPad = 0.0f;
    private float start = 0.0f;
    private float end = 0.0f;
    /**
     * length has no initializer and so starts at 0, like the other numeric fields.
     */
    private float length;
    private float extent = 0.0f;
    private boolean visible = false;
    private boolean selected = false;
    /**
     * depth has no setter: it is set only by the full constructor or by copyFrom, and it is added
     * to offset in getEffectiveOffset.
     */
    private int depth = 0;
    private int offset = 0;
    private int style = 0;

    /**
     * Only style is read from settings; every other field keeps its zero or false default.
     */
    public LayoutBox() {
        this.style = SettingsManager.getInstance().getStyle();
    }

    public LayoutBox(float baseWidth, float topOffset, float bottomOffset, int row, float leftPad, int column, float topPad, int order, float rightPad, int count, float bottomPad, float start, float end, float length, float extent, boolean isVisible, boolean isSelected, int depth, int offset, int style) {
        this.baseWidth = baseWidth;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.row = row;
        this.leftPad = leftPad;
        this.column = column;
        this.topPad = topPad;
        this.order = order;
        this.rightPad = rightPad;
        this.count = count;
        this.bottomPad = bottomPad;
        this.start = start;
        this.end = end;
        this.length = length;
        this.extent = extent;
        this.visible = isVisible;
        this.selected = isSelected;
        this.depth = depth;
        this.offset = offset;
        this.style = style;
    }

    public final int getRow() {
        return this.row;
    }

    public final float getLeftPad() {
        return this.leftPad;
    }

    public final int getColumn() {
        return this.column;
    }

    public final float getTopPad() {
        return this.topPad;
    }

    public final int getOrder() {
        return this.order;
    }

    public final int getCount() {
        return this.count;
    }

    public final float getStart() {
        return this.start;
    }

    public final float getEnd() {
        return this.end;
    }

    public final float getLength() {
        return this.length;
    }

    public final float getExtent() {
        return this.extent;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getStyle() {
        return this.style;
    }

    public final float getOuterWidth() {
        // Equals baseWidth plus getTrailingSpace(); for example, baseWidth 100, rightPad 4,
        // bottomPad 2 and start 6 give 112.
        return this.baseWidth + this.rightPad + this.bottomPad + this.start;
    }

    public final float getOuterHeight() {
        // topOffset minus bottomOffset, plus leftPad and topPad; for example, 30, 10, 2 and 3 give
        // 25.
        return this.topOffset - this.bottomOffset + this.leftPad + this.topPad;
    }

    public final float getTrailingSpace() {
        return this.rightPad + this.bottomPad + this.start;
    }

    public final float getBaseWidth() {
        return this.baseWidth;
    }

    // Counts one extra position when start and end coincide at a positive value.
    public final int getEffectiveOffset() {
        int length;
        // Example: depth 2 and offset 3 with start = end = 5.0 give 6, while start = end = 0 gives
        // 5 because the positive test fails.
        int baseOffset = this.depth + this.offset;
        if (this.start == this.end && this.end > 0.0f) {
            length = 1;
            return baseOffset + length;
        }
        length = 0;
        return baseOffset + length;
    }

    public final boolean matches(UbbSelectorPair selection) {
        LayoutBox startPos = selection.startPosition;
        LayoutBox endPos = selection.endPosition;
        // The range includes its start and excludes its end, so a box equal to endPosition does
        // not match; both positions must be non-null.
        return (this.isAfter(startPos) || this.isSameSpot(startPos)) && endPos.isAfter(this);
    }

    // Compares row, column, order and then count, strictly greater meaning after.
    public final boolean isAfter(LayoutBox position) {
        if (this.row > position.row) {
            return true;
        }
        if (this.row < position.row) {
            return false;
        }
        if (this.column > position.column) {
            return true;
        }
        if (this.column < position.column) {
            return false;
        }
        if (this.order > position.order) {
            return true;
        }
        if (this.order < position.order) {
            return false;
        }
        // Example: count 4 with start = end = 1.5 becomes 5, so against count 5 with start ≠ end
        // this returns false and isSameSpot returns true.
        int thisCount = this.count;
        int n = this.start == this.end && this.end > 0.0f ? 1 : 0;
        thisCount += n;
        int count = position.count;
        int n2 = position.start == position.end && position.end > 0.0f ? 1 : 0;
        return thisCount > count + n2;
    }

    /**
     * Compares only order and then the adjusted count; row and column are ignored.
     */
    public final boolean isAfterInLine(LayoutBox position) {
        if (this.order > position.order) {
            return true;
        }
        if (this.order < position.order) {
            return false;
        }
        int thisCount = this.count;
        int n = this.start == this.end && this.end > 0.0f ? 1 : 0;
        thisCount += n;
        int count = position.count;
        int n2 = position.start == position.end && position.end > 0.0f ? 1 : 0;
        return thisCount > count + n2;
    }

    /**
     * Equality on the same key that isAfter orders by, including the adjusted count.
     */
    public final boolean isSameSpot(LayoutBox position) {
        if (this.row != position.row) {
            return false;
        }
        if (this.column != position.column) {
            return false;
        }
        if (this.order != position.order) {
            return false;
        }
        int thisCount = this.count;
        int n = this.start == this.end && this.end > 0.0f ? 1 : 0;
        thisCount += n;
        int count = position.count;
        int n2 = position.start == position.end && position.end > 0.0f ? 1 : 0;
        return thisCount == count + n2;
    }

    public final void setBaseWidth(float baseWidth) {
        this.baseWidth = baseWidth;
    }

    public final void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public final void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public final void setRow(int row) {
        this.row = row;
    }

    public final void setLeftPad(float leftPad) {
        this.leftPad = leftPad;
    }

    public final void setColumn(int column) {
        this.column = column;
    }

    public final void setTopPad(float topPad) {
        this.topPad = topPad;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setRightPad(float rightPad) {
        this.rightPad = rightPad;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setBottomPad(float bottomPad) {
        this.bottomPad = bottomPad;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setStart(float start) {
        this.start = start;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setEnd(float end) {
        this.end = end;
    }

    public final void setLength(float length) {
        this.length = length;
    }

    public final void setExtent(float extent) {
        this.extent = extent;
    }

    public final void copyFrom(LayoutBox source) {
        // baseWidth, topOffset, bottomOffset and selected are not copied and keep this box's own
        // values.
        this.row = source.row;
        this.leftPad = source.leftPad;
        this.column = source.column;
        this.topPad = source.topPad;
        this.order = source.order;
        this.rightPad = source.rightPad;
        this.count = source.count;
        this.bottomPad = source.bottomPad;
        this.start = source.start;
        this.end = source.end;
        this.length = source.length;
        this.extent = source.extent;
        this.visible = source.visible;
        this.depth = source.depth;
        this.offset = source.offset;
        this.style = source.style;
    }

    public final LayoutBox copy() {
        // Copies every field into a new box, including the four that copyFrom skips.
        return new LayoutBox(this.baseWidth, this.topOffset, this.bottomOffset, this.row, this.leftPad, this.column, this.topPad, this.order, this.rightPad, this.count, this.bottomPad, this.start, this.end, this.length, this.extent, this.visible, this.selected, this.depth, this.offset, this.style);
    }
}
