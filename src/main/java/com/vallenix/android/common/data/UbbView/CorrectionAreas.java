/*
 * Groups correction items into a tree, since a group is itself a CorrectionItem and can hold
 * single areas or further groups. The group keeps its own upper and lower layout bounds beside the
 * child list. addOneLevelCorrections() adds only groups whose first child is a single area, and
 * shiftXPositionBy() moves this group's bounds and those of its direct child groups horizontally.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CorrectionItem;
import unnamed.LayoutBox;

public class CorrectionAreas extends BaseData implements CorrectionItem {
    private LayoutBox upPosition;
    private LayoutBox downPosition;
    private List<CorrectionItem> correctionAreaList;

    /**
     * Starts with fresh bounds and an empty list, so the getters never return null on a new group.
     */
    public CorrectionAreas() {
        upPosition = new LayoutBox();
        downPosition = new LayoutBox();
        correctionAreaList = new ArrayList<CorrectionItem>();
    }

    /**
     * After this, the group uses the caller's list object itself rather than a copy, so later adds
     * also change the caller's list. Clearing the temporary empty list first leaves the caller's
     * list untouched.
     */
    public CorrectionAreas(List<CorrectionItem> correctionItemList) {
        this();
        this.correctionAreaList.clear();
        this.correctionAreaList = correctionItemList;
    }

    @Override
    public LayoutBox getUpUbbPosition() {
        return upPosition;
    }

    public void setUpUbbPosition(LayoutBox upPosition) {
        this.upPosition = upPosition;
    }

    @Override
    public LayoutBox getDownUbbPosition() {
        return downPosition;
    }

    public void setDownUbbPosition(LayoutBox downPosition) {
        this.downPosition = downPosition;
    }

    public List<CorrectionItem> getCorrectionAreaList() {
        return correctionAreaList;
    }

    public void setCorrectionAreaList(List<CorrectionItem> correctionAreaList) {
        this.correctionAreaList = correctionAreaList;
    }

    public void add(CorrectionItem correctionArea) {
        correctionAreaList.add(correctionArea);
    }

    /**
     * If the incoming group's first child is a single area, the whole group is added as one child.
     * Otherwise each child group whose own first child is a single area is added, and all other
     * children are skipped. An empty group adds nothing, because get(0) returns null.
     */
    public void addOneLevelCorrections(CorrectionAreas corrections) {
        if (corrections.get(0) instanceof CorrectionArea) {
            this.add(corrections);
        } else {
            for (CorrectionItem correctionArea : corrections.getCorrectionAreaList()) {
                if (correctionArea instanceof CorrectionAreas && ((CorrectionAreas) correctionArea).get(0) instanceof CorrectionArea) {
                    this.add(correctionArea);
                }

            }
        }
    }

    /**
     * Returns null instead of throwing for an out-of-range index, which lets callers apply
     * instanceof to get(0) on an empty group.
     */
    public CorrectionItem get(int index) {
        if (index < 0 || index >= correctionAreaList.size()) {
            return null;
        }
        return correctionAreaList.get(index);
    }

    /**
     * With isMinus, dx is negated, so (5, true) subtracts 5 from each base width. Only this
     * group's bounds and its direct CorrectionAreas children move; single-area children and deeper
     * levels keep their positions.
     */
    public void shiftXPositionBy(float dx, boolean isMinus) {
        if (isMinus) dx = -dx;

        upPosition.setBaseWidth(upPosition.getBaseWidth() + dx);
        downPosition.setBaseWidth(downPosition.getBaseWidth() + dx);
        for (CorrectionItem item : correctionAreaList) {
            if (item instanceof CorrectionAreas) {
                item.getUpUbbPosition().setBaseWidth(item.getUpUbbPosition().getBaseWidth() + dx);
                item.getDownUbbPosition().setBaseWidth(item.getDownUbbPosition().getBaseWidth() + dx);
            }
        }
    }
}
