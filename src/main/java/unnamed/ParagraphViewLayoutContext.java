/*
 * Answers the LayoutContext2 queries that layout elements make for one ParagraphView. Most queries
 * are forwarded to the view's UbbDelegate; spacing and position are read from the view, and redraw
 * requests go back to it.
 */
package unnamed;

import android.graphics.Bitmap;

final class ParagraphViewLayoutContext implements LayoutContext2 {
    final ParagraphView view;

    ParagraphViewLayoutContext(final ParagraphView view) {
        this.view = view;
    }

    @Override
    public void requestRedraw(boolean requireLayout) {
        // Clearing cachedLayout makes the next onMeasure rebuild the lines even at the same width;
        // without requireLayout the existing lines are only redrawn.
        if (requireLayout) {
            view.cachedLayout = null;
            view.requestLayout();
        } else {
            view.invalidate();
        }
    }

    @Override
    public String transformText(String text, int item) {
        return view.delegate.transformText(text, item);
    }

    @Override
    public String transformSpan(String src, int groupId) {
        return view.delegate.transformSpan(src, groupId);
    }

    @Override
    public Bitmap getBitmap(SpaceElement element) {
        return view.delegate.getBitmap(element);
    }

    @Override
    public BlankView getTextStyle(int item) {
        return view.delegate.getTextStyle(item);
    }

    @Override
    public ClozeBlankView getRunStyle(int item) {
        return view.delegate.getRunStyle(item);
    }

    @Override
    public int getLineCount() {
        // This uses getLineCountOf, not the getLineCountAt that onMeasure uses for its limit.
        return view.delegate.getLineCountOf(view.index);
    }

    @Override
    public int getLineSpacing() {
        // Fractional spacing is truncated, so 7.5 becomes 7.
        return (int) view.getLineSpace();
    }

    @Override
    public float getAscent() {
        // This is the view's top edge within its parent, so views placed over the paragraph can
        // offset by it.
        return view.getTop();
    }

    @Override
    public float getTopPadding() {
        // Without a delegate, fixed UiConstants values stand in for the paddings.
        return view.delegate != null ? view.delegate.getTopPaddingValue()
                : UiConstants.dotRadius;
    }

    @Override
    public float getBottomPadding() {
        return view.delegate != null ? view.delegate.getBottomPaddingValue()
                : UiConstants.dotSpacing;
    }

    @Override
    public boolean isSelectable() {
        return view.delegate.isHighlightEnabled();
    }

    @Override
    public boolean isCorrectionShown() {
        return  view.delegate.isCorrectionEnabled();
    }
}
