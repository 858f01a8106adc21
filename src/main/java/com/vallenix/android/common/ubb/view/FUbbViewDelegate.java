/*
 * Connects paragraph views to their owning FUbbView: each call either reads one of the view's
 * settings or forwards to one of its abstract hooks. It also keeps per-paragraph values reported
 * through onParagraphSized, which getLineCountAt subtracts from the view's maxLines until
 * onRefreshRequested clears them.
 */
package com.vallenix.android.common.ubb.view;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import unnamed.BlankView;
import unnamed.ClozeBlankView;
import unnamed.SpaceElement;
import unnamed.UbbDelegate;
import unnamed.UbbElement;

final class FUbbViewDelegate implements UbbDelegate {

    final FUbbView view;
    private SparseIntArray indentReductions;

    FUbbViewDelegate(FUbbView view) {
        this.view = view;
        indentReductions = new SparseIntArray();
    }

    @Override
    public final void onParagraphSized(int index, int measure) {
        // A later report for the same index overwrites the earlier one.
        indentReductions.put(index, measure);
    }

    @Override
    public final int getLineCountAt(int index) {
        // Subtracts the values of all earlier paragraphs, with unreported ones counting as 0:
        // maxLines 10 with reports 3 and 4 for paragraphs 0 and 1 gives 3 at index 2.
        int count = view.maxLines;
        for (int i = 0; i < index; i++) {
            count -= indentReductions.get(i, 0);
        }
        return count;
    }

    @Override
    public final String transformText(String text, int width) {
        return view.resolveLatex(text, width);
    }

    @Override
    public final String transformSpan(String type, int width) {
        return view.resolveSvg(type, width);
    }

    @Override
    public final Bitmap getBitmap(SpaceElement element) {
        return view.loadBitmap(element.label, element.width);
    }

    @Override
    public final BlankView getTextStyle(int index) {
        // An out-of-range index, or no layout yet, yields null rather than an exception.
        if (view.blankViews != null && index < view.blankViews.size()) {
            return view.blankViews.get(index);
        }
        return null;
    }

    @Override
    public final ClozeBlankView getRunStyle(int index) {
        if (view.clozeViews != null && index < view.clozeViews.size()) {
            return view.clozeViews.get(index);
        }
        return null;
    }

    @Override
    public final int getLineCountOf(int index) {
        // Adds lineSpace plus the height of each earlier contentLayout child, giving a vertical
        // offset for the paragraph at index; heights are 0 before layout. Children of height 40
        // and 50 with lineSpace 6 give 102 for index 2.
        int location = 0;
        for (int i = 0; i < index; i++) {
            View drawer = view.contentLayout.getChildAt(i);
            location += view.getLineSpace() + drawer.getHeight();
        }
        return location;
    }

    @Override
    public final void onItemAdded(UbbElement element) {
        view.onElementClicked(element);
    }

    @Override
    public final void onParagraphDrawn(int index) {
        view.onIndexClicked(index);
    }

    @Override
    public final float getTopPaddingValue() {
        return view.getIndentBefore();
    }

    @Override
    public final float getBottomPaddingValue() {
        return view.getIndentAfter();
    }

    @Override
    public final FUbbView.DisplayMode getDisplayMode() {
        return view.displayMode;
    }

    @Override
    public final boolean isShowSelect() {
        return view.elementClickable;
    }

    @Override
    public final boolean isHighlightEnabled() {
        return view.forbidTouch;
    }

    @Override
    public final boolean isCorrectionEnabled() {
        return view.displayFlag;
    }

    @Override
    public final void onRefreshRequested() {
        indentReductions.clear();
    }
}
