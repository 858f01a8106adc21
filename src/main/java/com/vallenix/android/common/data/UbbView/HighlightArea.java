/*
 * Holds one highlighted span between two layout positions, with a color stored as an int.
 * contain() tests whether a position falls inside the span. minus() cuts a selection out of the
 * span and returns the pieces left over, and getLength() measures the span as a difference of
 * effective offsets.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutBox;

public class HighlightArea extends BaseData {
    private LayoutBox upUbbPosition;
    private LayoutBox downUbbPosition;
    private int highlightColorIntValue;

    public HighlightArea() {
    }

    public HighlightArea(LayoutBox upUbbPosition, LayoutBox downUbbPosition, int highlightColorIntValue) {
        this.upUbbPosition = upUbbPosition;
        this.downUbbPosition = downUbbPosition;
        this.highlightColorIntValue = highlightColorIntValue;
    }

    public LayoutBox getUpUbbPosition() {
        return upUbbPosition;
    }

    public void setUpUbbPosition(LayoutBox upUbbPosition) {
        this.upUbbPosition = upUbbPosition;
    }

    public LayoutBox getDownUbbPosition() {
        return downUbbPosition;
    }

    public void setDownUbbPosition(LayoutBox downUbbPosition) {
        this.downUbbPosition = downUbbPosition;
    }

    public int getHighlightColorIntValue() {
        return this.highlightColorIntValue;
    }

    public void setColor(int highlightColorIntValue) {
        this.highlightColorIntValue = highlightColorIntValue;
    }

    /**
     * Inclusive at both ends, like the correction area's test, but without a null check, so both
     * bounds must be set before this is called.
     */
    public boolean contain(LayoutBox ubbPosition) {
        return (ubbPosition.isAfter(upUbbPosition) || ubbPosition.isSameSpot(upUbbPosition))
                && (downUbbPosition.isAfter(ubbPosition) || downUbbPosition.isSameSpot(ubbPosition));
    }

    // Returns the parts of this area that lie outside the given selection.
    public List<HighlightArea> minus(UbbSelectorPair ubbSelectorPair) {
        // Yields zero, one or two pieces. There is a left piece when the selection starts after
        // the upper bound, and a right piece when the lower bound lies after the selection's end.
        // The selection's endpoints go through copy(), but this area's own bound objects are
        // reused in the pieces.
        List<HighlightArea> list = new ArrayList<HighlightArea>();
        if (ubbSelectorPair.startPosition.isAfter(upUbbPosition)) {
            list.add(new HighlightArea(upUbbPosition, ubbSelectorPair.startPosition.copy(), highlightColorIntValue));
        }
        if (downUbbPosition.isAfter(ubbSelectorPair.endPosition)) {
            list.add(new HighlightArea(ubbSelectorPair.endPosition.copy(), downUbbPosition, highlightColorIntValue));
        }
        return list;
    }

    /**
     * Lower offset minus upper offset. For example, bounds at effective offsets 10 and 25 give 15,
     * and the result is negative if the bounds are reversed.
     */
    public int getLength() {
        return (downUbbPosition.getEffectiveOffset() - upUbbPosition.getEffectiveOffset());
    }
}
