/*
 * Collects the highlight spans that belong to one exercise and one question-or-material id. Spans
 * are added and removed one at a time or in bulk on the list.
 */
package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class HighlightAreas extends BaseData {
    private long exerciseId;
    private int questtionIdOrMaterialId;
    private List<HighlightArea> highlightAreaList;

    /**
     * Only the two-argument constructor creates the list; with this one, the list stays null and
     * the add and delete methods cannot be used.
     */
    public HighlightAreas() {
    }

    public HighlightAreas(long exerciseId, int questtionIdOrMaterialId) {
        this.exerciseId = exerciseId;
        this.questtionIdOrMaterialId = questtionIdOrMaterialId;
        this.highlightAreaList = new ArrayList<HighlightArea>();
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getQuesttionIdOrMaterialId(){
        return questtionIdOrMaterialId;
    }

    public List<HighlightArea> getHighlightAreaList() {
        return this.highlightAreaList;
    }

    public void add(HighlightArea highlightArea) {
        highlightAreaList.add(highlightArea);
    }

    public void add(List<HighlightArea> highlightAreaList) {
        this.highlightAreaList.addAll(highlightAreaList);
    }

    /**
     * List.remove drops only the first element equal to the argument, while the list overload uses
     * removeAll, which drops every element equal to any given span.
     */
    public void delete(HighlightArea highlightArea) {
        highlightAreaList.remove(highlightArea);
    }

    public void delete(List<HighlightArea> highlightAreaList) {
        this.highlightAreaList.removeAll(highlightAreaList);
    }
}
