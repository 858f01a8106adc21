/*
 * Carries everything one drawing pass needs in a single object: the canvas, a coordinate pair, a
 * bounds rect, buffers that collect selected text, highlights, the current layout position, the
 * selection pairs, a listener and a list of correction areas. Instances come only from the two
 * newInstance factories. Every setter returns the object, so fields can be filled in one chain,
 * and the correction fields can be added after the factory call.
 */
package com.vallenix.android.common.data.UbbView;

import android.graphics.Canvas;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair;
import com.vallenix.android.common.ubb.UbbSelectorPair;

import java.util.List;

import unnamed.Bounds;
import unnamed.LayoutBox;
import unnamed.ParagraphListener;

public class RenderableParams extends BaseData {

    private Canvas canvas;
    private float x;
    private float y;
    private Bounds fRect;
    /**
     * The builder is stored by reference, so text appended to it during drawing is visible to
     * whoever passed it in; the same holds for correctionSelectedStringBuilder.
     */
    private StringBuilder selectedStringBuilder;
    private HighlightAreas highlightAreas;
    private LayoutBox ubbPosition;
    private UbbSelectorPair ubbSelectorPair;
    private boolean showSelect;
    private ParagraphListener delegate;
    private UbbCorrectionSelectorPair ubbCorrectionSelectorPair;
    private StringBuilder correctionSelectedStringBuilder;
    private List<CorrectionArea> correctionAreaList;

    /**
     * Private, so the only ways to get an instance are the two newInstance factories.
     */
    private RenderableParams() {
    }

    /**
     * Every field keeps its Java default: null references, 0f coordinates and showSelect false.
     */
    public static RenderableParams newInstance() {
        return new RenderableParams();
    }

    /**
     * Fills the ten drawing fields through the chained setters. The correction selector pair, the
     * correction text buffer and the correction area list stay null until their setters are called
     * on the result.
     */
    public static RenderableParams newInstance(Canvas canvas, float x, float y, Bounds fRect,
            StringBuilder selectedStringBuilder, HighlightAreas highlightAreas, LayoutBox ubbPosition, 
            UbbSelectorPair ubbSelectorPair, boolean isShowSelect, ParagraphListener onDoubleTapListener) {
        RenderableParams renderableParams = new RenderableParams();
        return renderableParams.setCanvas(canvas)
                .setX(x)
                .setY(y)
                .setfRect(fRect)
                .setSelectedStringBuilder(selectedStringBuilder)
                .setHighlightAreas(highlightAreas)
                .setUbbPosition(ubbPosition)
                .setUbbSelectorPair(ubbSelectorPair)
                .setShowSelect(isShowSelect)
                .setDelegate(onDoubleTapListener);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Each setter in this class returns this rather than void, which is what lets newInstance
     * build the object in one chained expression.
     */
    public RenderableParams setCanvas(Canvas canvas) {
        this.canvas = canvas;
        return this;
    }

    public float getX() {
        return x;
    }

    public RenderableParams setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public RenderableParams setY(float y) {
        this.y = y;
        return this;
    }

    public Bounds getfRect() {
        return fRect;
    }

    public RenderableParams setfRect(Bounds fRect) {
        this.fRect = fRect;
        return this;
    }

    public StringBuilder getSelectedStringBuilder() {
        return selectedStringBuilder;
    }

    public RenderableParams setSelectedStringBuilder(StringBuilder selectedStringBuilder) {
        this.selectedStringBuilder = selectedStringBuilder;
        return this;
    }

    public HighlightAreas getHighlightAreas() {
        return highlightAreas;
    }

    public RenderableParams setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
        return this;
    }

    public LayoutBox getUbbPosition() {
        return ubbPosition;
    }

    public RenderableParams setUbbPosition(LayoutBox ubbPosition) {
        this.ubbPosition = ubbPosition;
        return this;
    }

    public UbbSelectorPair getUbbSelectorPair() {
        return ubbSelectorPair;
    }

    public RenderableParams setUbbSelectorPair(UbbSelectorPair ubbSelectorPair) {
        this.ubbSelectorPair = ubbSelectorPair;
        return this;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public RenderableParams setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        return this;
    }

    public ParagraphListener getDelegate() {
        return delegate;
    }

    public RenderableParams setDelegate(ParagraphListener delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * The getter comes after the setter here; it returns null unless this setter was called,
     * because neither factory sets the pair.
     */
    public RenderableParams setUbbCorrectionSelectorPair(UbbCorrectionSelectorPair pair){
        this.ubbCorrectionSelectorPair = pair;
        return this;
    }

    public UbbCorrectionSelectorPair getUbbCorrectionSelectorPair(){
        return this.ubbCorrectionSelectorPair;
    }

    public RenderableParams setCorrectionSelectedStringBuilder(StringBuilder selectedStringBuilder) {
        this.correctionSelectedStringBuilder = selectedStringBuilder;
        return this;
    }

    public StringBuilder getCorrectionSelectedStringBuilder() {
        return correctionSelectedStringBuilder;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here; it stays null
     * unless set.
     */
    public RenderableParams setCorrectionAreaList(List<CorrectionArea> correctionAreaList){
        this.correctionAreaList = correctionAreaList;
        return this;
    }

    public List<CorrectionArea> getCorrectionAreaList(){
        return correctionAreaList;
    }
}
