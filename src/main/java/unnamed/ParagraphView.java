/*
 * Lays out one paragraph of rich-text elements into lines, sizes itself to the resulting height,
 * draws the lines with their alignment, and places the selection handles and popup menu. onMeasure
 * rebuilds the line layout only when cachedLayout has been cleared or the width has changed, and
 * it reports the new line count to the UbbDelegate. onDraw renders the lines already stored in the
 * paragraph, so it depends on an earlier measure pass. While rendering, items are added to
 * highlightAreaList through ParagraphViewListener, and onTouchEvent hit-tests that list to report
 * taps to the delegate. Layout queries go through ParagraphViewLayoutContext.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.data.UbbView.RenderableParams;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.view.FUbbView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParagraphView extends View {
    public Paragraph paragraph;
    /**
     * Used without a null check in onMeasure and onTouchEvent; onDraw checks it for null before
     * calling it.
     */
    UbbDelegate delegate;
    private Paint paint;
    private float lineSpace;
    private float textSize;
    private int textColor;
    /**
     * This paragraph's row in the delegate: it is passed to getLineCountAt, onParagraphSized and
     * onParagraphDrawn, and it becomes the row of the render position.
     */
    int index;
    /**
     * Set true at the end of every onDraw; nothing in this class resets it.
     */
    public boolean drawn;
    private boolean showSelect;
    /**
     * Emptied at the start of each onDraw and then handed to rendering, so it holds only the text
     * selected in the latest draw.
     */
    private StringBuilder selectedStringBuilder;
    private StringBuilder correctionSelectedStringBuilder;
    private HighlightAreas highlightAreas;
    private List<CorrectionArea> correctionAreas;
    private UbbSelectorPair ubbSelectorPair;
    private UbbCorrectionSelectorPair ubbCorrectionSelectorPair;
    /**
     * Package-private so that ParagraphViewListener can append to it during rendering; onDraw
     * clears it first, so it holds only the latest draw's items.
     */
    List<BoundedItem> highlightAreaList = new ArrayList<BoundedItem>();
    private LayoutContext2 layoutContext = new ParagraphViewLayoutContext(this);
    private ParagraphListener listener = new ParagraphViewListener(this);
    /**
     * The width that cachedLayout was built for; a different incoming width forces a relayout.
     */
    private int measuredSize;
    /**
     * Bounds returned by paragraph.measure() after the last layout. Null means the lines must be
     * rebuilt; the layout context clears it for redraws that require layout.
     */
    Bounds cachedLayout;
    private LayoutContext format;
    public boolean beenDraw;

    public ParagraphView(Context context, HighlightAreas highlightAreas) {
        super(context);
        this.highlightAreas = highlightAreas;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawn = false;//表示UI线程是否已经画完
        beenDraw = false;//表示是否画过
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    public void setParagraph(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    public UbbDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(UbbDelegate delegate) {
        this.delegate = delegate;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        // Only an actual change drops the cached layout, so setting the same size again does not
        // force a relayout.
        if (this.textSize != textSize) {
            this.cachedLayout = null;
        }
        this.textSize = textSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        // As with the text size, only a changed spacing invalidates the cached lines.
        if (this.lineSpace != lineSpace) {
            this.cachedLayout = null;
        }
        this.lineSpace = lineSpace;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Unlike size and spacing, a color change does not clear cachedLayout, and textColor is copied
     * into the paint only when onMeasure relays out.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public LayoutContext getFormat() {
        return format;
    }

    public void setFormat(LayoutContext format) {
        this.format = format;
    }

    public UbbSelectorPair getUbbSelectorPair() {
        return ubbSelectorPair;
    }

    public void setUbbSelectorPair(UbbSelectorPair ubbSelectorPair) {
        this.ubbSelectorPair = ubbSelectorPair;
    }

    public void setUbbCorrectionSelectorPair(
            UbbCorrectionSelectorPair ubbCorrectionSelectorPair) {
        this.ubbCorrectionSelectorPair = ubbCorrectionSelectorPair;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setSelectedStringBuilder(StringBuilder selectedStringBuilder) {
        this.selectedStringBuilder = selectedStringBuilder;
    }

    public void setCorrectionSelectedStringBuilder(
            StringBuilder correctionSelectedStringBuilder) {
        this.correctionSelectedStringBuilder = correctionSelectedStringBuilder;
    }

    public void setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
    }

    public void setCorrectionAreas(List<CorrectionArea> correctionAreas) {
        this.correctionAreas = correctionAreas;
    }

    public void setBeenDraw(boolean beenDraw) {
        this.beenDraw = beenDraw;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // With no width there is nothing to break lines against, so the default measurement is
        // used and the layout is left untouched.
        if (width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The limit is passed to every newLine and layoutSpan call, which return null when no
        // further line is allowed; a limit of 0 hides the view instead.
        int lineLimit = delegate.getLineCountAt(getIndex());

        if (lineLimit == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setVisibility(GONE);
            return;
        }

        // Rebuilds only when the cache was cleared or the width differs from the width it was
        // built for; otherwise the cached bounds are reused unchanged.
        if (cachedLayout == null || width != measuredSize) {
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paragraph.lineSpacing = lineSpace;
            paragraph.maxWidth = width;
            paragraph.context = getContext();//在重新开始排版之前，把Activity更新下

            layoutParagraph(paragraph, paint, layoutContext, lineLimit, format);

            // measure() must follow layoutParagraph so that the bounds cover the new lines; the
            // width is recorded so that the next pass can detect a change.
            cachedLayout = paragraph.measure();
            measuredSize = width;
            // The delegate hears the line count only when the layout is rebuilt, not on passes
            // that use the cache.
            delegate.onParagraphSized(getIndex(), paragraph.lines.size());
        }

        // 重新计算View的大小。
        int newWidthSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        // In NORMAL display mode one extra lineSpace is added. For example, a laid-out height of
        // 120 with lineSpace 8 gives an exact 128 px; other modes give 120.
        float htop = cachedLayout.height
                + (delegate.getDisplayMode() == FUbbView.DisplayMode.NORMAL ? lineSpace
                : 0);
        // The width keeps the parent's mode and size, while the height is forced to EXACTLY, and
        // the float is truncated by the int cast.
        super.onMeasure(newWidthSpec,
                MeasureSpec.makeMeasureSpec((int) htop, MeasureSpec.EXACTLY));

    }

    // 把段落元素排成行，直到元素排完或行数用完
    private void layoutParagraph(Paragraph paragraph, Paint paint, LayoutContext2 context,
                                 int lineLimit, LayoutContext format) {
        // With no elements this returns before the clear below, so any lines from an earlier
        // layout stay in place.
        if (CollectionUtils.isEmpty(paragraph.elements)) {
            return;
        }
        // Both paddings come from the context; they are stored on the paragraph and subtracted
        // from maxWidth to get the width that images, blanks and tables may use.
        paragraph.linePaddingLeft = context.getTopPadding();
        paragraph.linePaddingBottom = context.getBottomPadding();
        // The lines are cleared so that a relayout never appends to the previous result.
        paragraph.lines.clear();

        // When the first element is a table, the whole paragraph goes through table layout. A true
        // result means it finished. False means the line limit was hit, and the newLine call below
        // then decides whether anything more fits.
        if (paragraph.elements.get(0) instanceof TableElement) {
            if (layoutTables(paragraph, paint, context, lineLimit, format)) {
                return;
            }
        }

        // A null line means the limit leaves no room, so layout stops with the lines stored so
        // far.
        TextLine line = paragraph.newLine(paint, lineLimit, format);
        if (line == null) {
            return;
        }
        float availableWidth = paragraph.maxWidth - context.getTopPadding() - context.getBottomPadding();
        Iterator<UbbElement> iterator = paragraph.elements.iterator();
        while (iterator.hasNext()) {
            UbbElement element = iterator.next();
            if (element instanceof TextSpan) {
                // Text spans do their own wrapping across lines and return the line to continue
                // on, or null once the limit is reached.
                line = paragraph.layoutSpan(line, (TextSpan) element, paint, lineLimit, format, context);
                if (line == null) {
                    return;
                }
            } else if (element instanceof ImageSpec) {
                ImageElement renderable = new ImageElement((ImageSpec) element, availableWidth,
                        context, paint, paragraph.context);
                // A non-empty line that lacks room for the image is stored and a new line started.
                // On an empty line the element is added whatever its width, so an element wider
                // than the line still gets a line to itself.
                if (line.children.size() > 0
                        && Paragraph.remainingWidth(paragraph.maxWidth, line) < renderable.getBound().width) {
                    paragraph.lines.add(line);
                    line = paragraph.newLine(paint, lineLimit, format);
                    if (line == null) {
                        return;
                    }
                }
                line.addChild(renderable);
            } else if (element instanceof ScaledImageSpec) {
                ScaledImageElement renderable = new ScaledImageElement((ScaledImageSpec) element, availableWidth,
                        context, paint);
                if (line.children.size() > 0
                        && Paragraph.remainingWidth(paragraph.maxWidth, line) < renderable.getBound().width) {
                    paragraph.lines.add(line);
                    line = paragraph.newLine(paint, lineLimit, format);
                    if (line == null) {
                        return;
                    }
                }
                line.addChild(renderable);
            } else if (element instanceof BlankInfo) {
                if (!(element instanceof BlankInfo)) {
                    return;
                }
                TextElement renderable = new BlankBlock((BlankInfo) element, availableWidth,
                        context, paint);
                if (line.children.size() > 0
                        && Paragraph.remainingWidth(paragraph.maxWidth, line) < renderable.getBound().width) {
                    paragraph.lines.add(line);
                    line = paragraph.newLine(paint, lineLimit, format);
                    if (line == null) {
                        return;
                    }
                }
                line.addChild(renderable);
            } else if (element instanceof SpaceElement) {
                // The bitmap for a space element is supplied by the delegate through the layout
                // context.
                BitmapElement renderable = new BitmapElement(
                        context.getBitmap((SpaceElement) element), paint);
                if (line.children.size() > 0
                        && Paragraph.remainingWidth(paragraph.maxWidth, line) < renderable.getBound().width) {
                    paragraph.lines.add(line);
                    line = paragraph.newLine(paint, lineLimit, format);
                    if (line == null) {
                        return;
                    }
                }
                line.addChild(renderable);
            } else if (element instanceof LineBreakElement) {
                // A line break stores the current line even when it is empty, so two breaks in a
                // row leave a blank line.
                paragraph.lines.add(line);
                line = paragraph.newLine(paint, lineLimit, format);
                if (line == null) {
                    return;
                }
            }
        }
        // The final line is kept only if it holds something, so a trailing break adds no empty
        // line.
        if (line.children.size() > 0) {
            paragraph.lines.add(line);
        }
    }

    // 表格排版：一行放四个、两个或一个表格；返回 true 表示表格已全部排完，false 表示行数已用完
    private boolean layoutTables(Paragraph paragraph, Paint paint, LayoutContext2 context,
                                 int lineLimit, LayoutContext format) {
        List<UbbElement> elements = paragraph.elements;
        List<TableRenderable> tables = new ArrayList<TableRenderable>();
        for (int i = 0; i < elements.size(); i++) {
            // Non-table elements in a table paragraph are logged and left out of the layout.
            if (!(elements.get(i) instanceof TableElement)) {
                LogUtils.error(paragraph, "there should be all FTable elements");
            } else {
                TableElement table = (TableElement) elements.get(i);
                // Tables with no text elements are dropped and take no space.
                if (!CollectionUtils.isEmpty(table.textElements)) {
                    tables.add(new TableRenderable(table, paint, paragraph.context, context));
                }
            }
        }
        float availableWidth = paragraph.maxWidth - context.getTopPadding() - context.getBottomPadding();
        while (true) {
            if (tables.size() <= 0) {
                return true;
            }
            TextLine line = paragraph.newLine(paint, lineLimit, format);
            if (line == null) {
                return false;
            }
            // With three or more tables left, the first four (or all three) go on one line at a
            // quarter width each, provided every one of them measures within a quarter. For
            // example, with availableWidth 800 and three tables each measuring at most 200, all
            // three go on one line at width 200.
            if (tables.size() > 2) {
                float quarterWidth = availableWidth / 4.0F;
                int count;
                if (tables.size() >= 4) {
                    count = 4;
                } else {
                    count = tables.size();
                }
                boolean fits = true;
                for (int i = 0; i < count; i++) {
                    // The flag is true for each table in the group except the last.
                    if (tables.get(i).measureWidth(i != count - 1) > quarterWidth) {
                        fits = false;
                        break;
                    }
                }
                if (fits) {
                    for (int i = 0; i < count; i++) {
                        // Index 0 is removed on each pass, so the tables are placed in order and
                        // each one's bound is widened to exactly the quarter.
                        tables.get(0).getBound().width = quarterWidth;
                        line.addChild(tables.remove(0));
                    }
                    paragraph.lines.add(line);
                    continue;
                }
            }
            // Otherwise tables are paired at half width. For example, with availableWidth 800,
            // tables measuring 300 and 350 both fit within 400, so they share one line at width
            // 400 each.
            float halfWidth = availableWidth / 2.0F;
            boolean firstPlaced;
            if (tables.get(0).measureWidth(true) <= halfWidth) {
                tables.get(0).getBound().width = halfWidth;
                line.addChild(tables.remove(0));
                // When the last table has just been placed, its half-filled line is stored and
                // layout is complete.
                if (tables.size() == 0) {
                    paragraph.lines.add(line);
                    return true;
                }
                firstPlaced = true;
            } else {
                firstPlaced = false;
            }
            if (firstPlaced) {
                if (tables.get(0).measureWidth(false) <= halfWidth) {
                    tables.get(0).getBound().width = halfWidth;
                    line.addChild(tables.remove(0));
                    paragraph.lines.add(line);
                    continue;
                }
                // The second table does not fit beside the first, so the half-filled line is
                // stored and the second table is tried on a fresh line.
                paragraph.lines.add(line);
                line = paragraph.newLine(paint, lineLimit, format);
                if (line == null) {
                    return false;
                }
            }
            // A table that fits the full width sits alone at its measured width. A table wider
            // than that is broken up, and its text spans are laid out as ordinary wrapped text.
            if (tables.get(0).measureWidth(false) <= availableWidth) {
                line.addChild(tables.remove(0));
                paragraph.lines.add(line);
                continue;
            }
            for (TextSpan text : tables.remove(0).getTable().textElements) {
                // appendText may return null when lines run out, and table layout then stops.
                line = paragraph.layoutSpan(line, text, paint, lineLimit, format, context);
                if (line == null) {
                    return false;
                }
            }
            // The line holding the end of the broken-up table's text is stored, and the loop
            // starts the next table on a new line.
            paragraph.lines.add(line);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared before rendering because the listener adds tappable items as the lines render;
        // this keeps items from earlier draws out of touch handling.
        highlightAreaList.clear();
        LayoutBox ubbPosition = new LayoutBox();
        // The row is the paragraph index; the column is set per line in the loop below.
        ubbPosition.setRow(index);

        if (selectedStringBuilder != null) {
            selectedStringBuilder.delete(0, selectedStringBuilder.length());
        }

        RenderableParams params = RenderableParams.newInstance()
                .setCanvas(canvas)
                .setSelectedStringBuilder(selectedStringBuilder)
                .setHighlightAreas(highlightAreas).setUbbPosition(ubbPosition)
                .setUbbSelectorPair(ubbSelectorPair)
                .setShowSelect(showSelect).setDelegate(listener)
                .setUbbCorrectionSelectorPair(ubbCorrectionSelectorPair)
                .setCorrectionSelectedStringBuilder(
                        correctionSelectedStringBuilder)
                .setCorrectionAreaList(correctionAreas);
        // Drawing starts one lineSpacing from the top, and each line moves down by its height plus
        // lineSpacing. For example, with spacing 8 and two lines of height 40, the lines draw at y
        // 8 and 56.
        float ypos = paragraph.lineSpacing;

        // Both totals are rebuilt on every draw as sums of each line's spanCount and rowSpan.
        paragraph.maxLines = 0;
        paragraph.maxSpans = 0;

        for (int index = 0, size = paragraph.lines.size(); index < size; index++) {
            TextLine line = paragraph.lines.get(index);
            Bounds bound = line.getBound();
            float xpos = 0;

            // 1: 居中, 2: 靠右
            if (paragraph.alignment == 1) {
                xpos = (paragraph.maxWidth - bound.width) / 2;
            } else if (paragraph.alignment == 2) {
                xpos = paragraph.maxWidth - bound.width;
            }

            // The loop variable shadows the field index, so the column here is the line number
            // while the row stays the paragraph index set above.
            params.getUbbPosition().setColumn(index);
            // Each line gets a fresh Bounds, so nothing carries over from the previous line.
            params.setX(xpos).setY(ypos)
                    .setfRect(new Bounds());

            line.render(params);

            ypos += bound.height + paragraph.lineSpacing;
            paragraph.maxLines += line.spanCount;
            paragraph.maxSpans += line.rowSpan;
        }
        /**
         * 显示弹几个笔, 弹笔逻辑
         */
        if ((ubbSelectorPair != null)
                && (ubbSelectorPair.selectState != UbbSelectorPair.SelectState.HIDE)) {
            // Handles and the popup are drawn only while the selection is not hidden; drawSelector
            // also checks showSelect.
            drawSelector(ubbSelectorPair, canvas, getIndex(), showSelect);
        }

        if (ubbCorrectionSelectorPair != null) {
            UbbCorrectionSelectorPair correctionPair = ubbCorrectionSelectorPair;
            if (correctionPair.selectState != UbbCorrectionSelectorPair.CorrectSelectState.HIDE
                    && showSelect) {
                // The correction popup is placed only when selection display is on.
                correctionPair.layoutPopup();
            }
        }

        if (delegate != null) {
            delegate.onParagraphDrawn(getIndex());
        }

        drawn = true;
        beenDraw = true;
    }

    // 画选择两端的把手，并摆放弹出菜单
    private void drawSelector(UbbSelectorPair pair, Canvas canvas, int index, boolean showSelect) {
        // Nothing is drawn or moved while the selection is hidden or selection display is off.
        if (pair.selectState == UbbSelectorPair.SelectState.HIDE || !showSelect) {
            return;
        }
        // Outside HIGH_LIGHT the handles are drawn, each only on the paragraph whose row matches
        // it, and only when the selection is not moved. The start handle has its dot on top with a
        // line running down by the position's extent; the end handle has the line first and the
        // dot at the bottom.
        if (pair.selectState != UbbSelectorPair.SelectState.HIGH_LIGHT) {
            if (pair.startPosition.getRow() == index) {
                float x = pair.startPosition.getTrailingSpace();
                float y = pair.startPosition.getTopPad();
                if (!pair.moved) {
                    canvas.drawCircle(x, y, pair.handleRadius, pair.fillPaint);
                    pair.handlePath.reset();
                    pair.handlePath.moveTo(x, pair.handleRadius + y);
                    pair.handlePath.lineTo(x, y + pair.startPosition.getExtent());
                    canvas.drawPath(pair.handlePath, pair.strokePaint);
                }
            }
            if (pair.endPosition.getRow() == index) {
                float x = pair.endPosition.getTrailingSpace();
                float y = pair.endPosition.getTopPad();
                if (!pair.moved) {
                    pair.handlePath.reset();
                    pair.handlePath.moveTo(x, y);
                    pair.handlePath.lineTo(x, pair.endPosition.getExtent() + y - pair.handleRadius);
                    canvas.drawPath(pair.handlePath, pair.strokePaint);
                    canvas.drawCircle(x, y + pair.endPosition.getExtent(), pair.handleRadius, pair.fillPaint);
                }
            }
            // In UP_SELECTED and DOWN_SELECTED only the handles are drawn and the popup is left
            // where it is.
            if (pair.selectState == UbbSelectorPair.SelectState.UP_SELECTED
                    || pair.selectState == UbbSelectorPair.SelectState.DOWN_SELECTED) {
                return;
            }
        }
        // No popup placement happens while dragging.
        if (pair.dragging) {
            return;
        }
        // Candidate x positions: startX for a popup above a multi-line selection, endX for one
        // below it, and centerX as a fallback; single-line selections always use middleX between
        // the start and end.
        float startX = (pair.startPosition.getOuterWidth() + pair.startPosition.getLength()) / 2.0F
                + UiConstants.dotRadius - pair.arrowWidth / 2;
        float endX = (pair.endPosition.getOuterWidth() + UiConstants.dotRadius) / 2.0F
                + UiConstants.dotRadius - pair.arrowWidth / 2;
        float middleX = (pair.startPosition.getOuterWidth() + pair.endPosition.getOuterWidth()) / 2.0F
                + UiConstants.dotRadius - pair.arrowWidth / 2;
        float centerX = pair.screenWidth / 2;
        // aboveY puts the popup, its arrow and the margin above the start position; belowY puts it
        // a margin below the bottom of the end position. Both are corrected for the vertical and
        // scroll offsets.
        float aboveY = pair.startPosition.getOuterHeight() - pair.verticalOffset + pair.scrollOffset
                - pair.popupHeight - pair.arrowHeight - pair.popupMargin;
        float belowY = pair.endPosition.getOuterHeight() - pair.verticalOffset + pair.scrollOffset
                + pair.endPosition.getExtent() + pair.popupMargin;
        Pair<Float, Float> position;
        // There are two coordinate models: window coordinates, shifted by containerHeight minus
        // containerOffset, and container-relative coordinates. When the selection falls outside
        // the limits, position stays null and the existing popup is left untouched.
        if (pair.useWindowBounds) {
            if (!(pair.containerHeight + belowY - pair.containerOffset < pair.containerHeight + pair.containerTop)
                    && !(aboveY > pair.windowHeight - pair.endPosition.getExtent() - pair.arrowHeight
                    - pair.popupHeight)) {
                float shift = pair.containerHeight - pair.containerOffset;
                // In window mode the popup goes above if there is room, then below if it fits
                // above the window bottom, and otherwise midway between the container bottom and
                // the window height.
                if (aboveY + shift - pair.containerTop > pair.containerHeight) {
                    pair.showAbove();
                    position = new Pair<>(!pair.isSingleLine() ? startX : middleX, aboveY + shift);
                } else if (belowY + shift + pair.endPosition.getExtent() + pair.arrowHeight < pair.windowHeight
                        && belowY + shift - pair.containerTop > pair.containerHeight) {
                    pair.showBelow();
                    position = new Pair<>(!pair.isSingleLine() ? endX : middleX, belowY + shift);
                } else {
                    pair.showAbove();
                    position = new Pair<>(!pair.isSingleLine() ? centerX : middleX,
                            (pair.containerTop + pair.containerHeight + pair.windowHeight) / 2.0F);
                }
            } else {
                position = null;
            }
        } else if (!(belowY < pair.containerTop + pair.popupHeight)
                && !(aboveY > pair.containerHeight + pair.containerTop - pair.popupHeight
                - pair.arrowHeight - pair.popupMargin)) {
            // In container mode the popup goes above if aboveY lies below the container top, below
            // if it fits inside the container, and otherwise at the container's middle.
            if (aboveY - pair.containerTop > 0.0F) {
                pair.showAbove();
                position = new Pair<>(!pair.isSingleLine() ? startX : middleX, aboveY);
            } else if (pair.endPosition.getExtent() + belowY - pair.containerTop + pair.arrowHeight
                    + pair.popupHeight / 2 < pair.containerHeight) {
                pair.showBelow();
                position = new Pair<>(!pair.isSingleLine() ? endX : middleX, belowY);
            } else {
                float middleY = pair.containerTop + pair.containerHeight / 2;
                // The popup takes the side nearer the middle. For example, with containerTop 0 and
                // height 1000, middleY is 500; aboveY 300 and belowY 900 give 200 < 400, so it
                // shows above.
                if (middleY - aboveY < belowY - middleY) {
                    pair.showAbove();
                } else {
                    pair.showBelow();
                }
                position = new Pair<>(!pair.isSingleLine() ? centerX : middleX, middleY);
            }
        } else {
            position = null;
        }
        if (position == null) {
            return;
        }
        // A final y outside the visible band removes the popup instead of moving it.
        if (pair.useWindowBounds && (position.second < pair.containerHeight + pair.containerTop
                || position.second > pair.windowHeight - pair.endPosition.getExtent() - pair.arrowHeight)) {
            pair.removePopup();
        } else if (!pair.useWindowBounds && (position.second < pair.containerTop
                || position.second > pair.containerHeight + pair.containerTop)) {
            pair.removePopup();
        } else {
            if (pair.highlightMode) {
                // In highlight mode the three color buttons use day or night images according to
                // the current theme.
                if (ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.DAY) {
                    pair.pinkButton.setImageResource(pair.pinkColor);
                    pair.greenButton.setImageResource(pair.greenColor);
                    pair.blueButton.setImageResource(pair.blueColor);
                } else {
                    pair.pinkButton.setImageResource(pair.pinkNightColor);
                    pair.greenButton.setImageResource(pair.greenNightColor);
                    pair.blueButton.setImageResource(pair.blueNightColor);
                }
            }
            int popupWidth;
            if (pair.highlightMode) {
                popupWidth = pair.colorContainerWidth;
            } else {
                // The copy popup grows with the right button's label. For example, with
                // copyContainerWidth 200, a 2-character label and textSmall 30, the width is 260.
                popupWidth = pair.copyContainerWidth + pair.rightButton.getText().length() * pair.textSmall;
            }
            int arrowX = (int) position.first.floatValue();
            // The arrow x is clamped so that the arrow stays inside the screen, leaving dotRadius
            // on the left and dotSpacing on the right.
            if (arrowX < pair.arrowWidth / 2 + UiConstants.dotRadius) {
                arrowX = pair.arrowWidth / 2 + UiConstants.dotRadius;
            } else if (arrowX > pair.screenWidth - UiConstants.dotSpacing - pair.arrowWidth / 2) {
                arrowX = pair.screenWidth - UiConstants.dotSpacing - pair.arrowWidth / 2;
            }
            // The popup is centred on the arrow and then clamped to the screen margins. For
            // example, with arrowWidth 20, arrowX 100 and popupWidth 260, x is -20, which is
            // raised to screenMargin.
            pair.windowParams.x = pair.arrowWidth / 2 + arrowX - popupWidth / 2;
            if (pair.windowParams.x < pair.screenMargin) {
                pair.windowParams.x = pair.screenMargin;
            } else if (pair.windowParams.x + popupWidth >= pair.screenWidth - pair.screenMargin) {
                pair.windowParams.x = pair.screenWidth - pair.screenMargin - popupWidth;
            }
            // Both arrow views are offset from the popup's left edge so that they point at arrowX
            // wherever the popup was clamped.
            pair.arrowAboveParams.setMargins(arrowX - pair.windowParams.x, 0, 0, 0);
            pair.arrowAboveView.setLayoutParams(pair.arrowAboveParams);
            pair.arrowDownParams.setMargins(arrowX - pair.windowParams.x, 0, 0, 0);
            pair.arrowDownView.setLayoutParams(pair.arrowDownParams);
            pair.windowParams.y = (int) position.second.floatValue();
            // An attached popup is moved in place; otherwise it is added, and any failure to add
            // it is logged rather than thrown.
            if (pair.popupView.getParent() != null) {
                pair.windowManager.updateViewLayout(pair.popupView, pair.windowParams);
            } else {
                try {
                    pair.windowManager.addView(pair.popupView, pair.windowParams);
                } catch (Exception e) {
                    LogUtils.error(pair, "", e);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        boolean consumed = false;

        // Only the first item whose bounds contain the touch handles the event.
        for (Iterator<BoundedItem> iter = highlightAreaList.iterator(); iter.hasNext(); ) {
            BoundedItem world = iter.next();

            Bounds bound = world.bound;

            if (bound.contains(x, y)) {
                boolean selected = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        world.selected = true;
                        break;

                    // A tap is reported only on ACTION_UP over an item that has already seen
                    // ACTION_DOWN; the item's selected flag is not reset here.
                    case MotionEvent.ACTION_UP:
                        if (world.selected) {
                            selected = true;
                        }
                        break;
                }

                if (selected) {
                    delegate.onItemAdded(world.data);
                }

                // Any event inside an item is consumed, so default View handling sees only touches
                // outside every item.
                consumed = true;
                break;
            }
        }

        if (!consumed) {
            consumed = super.onTouchEvent(event);
        }

        return consumed;
    }
}
