/*
 * Renders question content through its parent view and turns touches into text selection,
 * highlight and correction interactions. On ACTION_DOWN, onInterceptTouchEvent hit-tests the point
 * into a LayoutBox and records whether a selector handle, saved highlight area or correction area
 * was hit. The listener installed by bindScrollView then handles the rest of the gesture:
 * long-press selection, handle dragging or opening a selector. Selector pairs are fetched from
 * caches, and UbbViewHolder records which view owns them. After a font-size change, retryLayout
 * waits for paragraphs to redraw, then refreshHighlightAreas recomputes stored positions from
 * their character indices.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.data.UbbView.CorrectionArea.CorrectOperation;
import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair;
import com.vallenix.android.common.ubb.UbbCorrectionSelectorPair.CorrectSelectState;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.UbbSelectorPair.SelectState;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.util.CharUtils;
import com.vallenix.android.gaozhong.ui.question.MaterialPanel;
import com.vallenix.android.gaozhong.ui.question.MaterialWrapper;
import com.vallenix.android.gaozhong.ui.question.OptionItem;
import com.vallenix.android.gaozhong.ui.question.PagerFragmentViewPager;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.ExerciseDataCache;
import unnamed.UrlRouter;
import unnamed.SettingsManager;
import unnamed.ThemeUtils;
import unnamed.CorrectionSelectorCache;
import unnamed.LayoutBox;
import unnamed.UbbViewHolder;
import unnamed.UbbSelectorCache;
import unnamed.BlankView;
import unnamed.ClozeBlankView;
import unnamed.UbbElement;
import unnamed.ScaledImageElement;
import unnamed.RenderableElement;
import unnamed.ImageElement;
import unnamed.TextLine;
import unnamed.Paragraph;
import unnamed.CorrectableTextRun;
import unnamed.HighlightSpan;
import unnamed.ParagraphView;
import unnamed.SelectionListener;
import unnamed.CollectionUtils;
import unnamed.ProgressViewUtils;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.StringUtils;
import unnamed.UrlUtils;
import unnamed.AppSessionManager;
import unnamed.SvgBitmapCache;
import unnamed.AppPreferences;
import unnamed.LatexImageLoader;
import unnamed.ExpandableUbbView;
import unnamed.IntentLaunchers;
import unnamed.InputTagUtil;
import unnamed.JsonUtil;

public class UniUbbView extends FUbbView implements SelectionListener {
    /**
     * Together with questionType, picks which stored highlight areas ExerciseDataCache returns;
     * both are only set through setUbbWithId.
     */
    private long paperId;
    /**
     * Also selects which correction selector pair getCorrectionSelectorPair fetches from
     * CorrectionSelectorCache.
     */
    private int questionType;
    /**
     * Reloaded from ExerciseDataCache on touch-down (unless a note is being edited), once per
     * paragraph in refresh, and in refreshHighlightAreas, so it follows the cache rather than
     * holding local edits.
     */
    HighlightAreas highlightAreas;
    /**
     * Subtracted from every raw touch coordinate before hit testing in both onInterceptTouchEvent
     * and the touch listener, so both work in the same shifted coordinate space.
     */
    static final int tapOffsetX = ProgressViewUtils.dpToPx(15.0F);
    static final int tapOffsetY = ProgressViewUtils.dpToPx(8.0F);
    /**
     * A touch counts as stationary only while it stays within 8dp of the reference point on both
     * axes; combined with the 300ms hold time this detects a long press.
     */
    static final int tapSlopX;
    static final int tapSlopY;
    /**
     * Assigned by bindScrollView; the touch listener toggles its interception, and refresh reads
     * its scroll offset, so it must be bound before any refresh with content laid out.
     */
    ScrollView scrollView;
    /**
     * Set on touch-down when the point lies in a saved highlight area (from its start, inclusive,
     * up to its end); read on ACTION_UP to open the highlight selector on that area.
     */
    HighlightArea selectedHighlightArea;
    /**
     * First correction area that contains the touch-down point and is not canceled; read on
     * ACTION_UP to open or report that area.
     */
    CorrectionArea selectedCorrectionArea;
    /**
     * True when the last intercepted event fell inside a blank view's bounds; the ACTION_UP
     * handler then only focuses that blank and skips all selection logic.
     */
    boolean interceptedByCorrection;
    /**
     * Wall-clock time of the last ACTION_DOWN in milliseconds; a touch held more than 300ms counts
     * as a long press.
     */
    long touchDownTime;
    /**
     * True when the touch-down landed close enough to a handle of an open selection or correction
     * selector; while true, moves drag that handle instead of starting a new selection.
     */
    boolean selectorActive = false;
    /**
     * Set once long-press selection has started in this gesture, so the up handler neither starts
     * it again nor resets the fresh selection; cleared at the end of ACTION_UP.
     */
    boolean longPressPending = false;
    /**
     * Shifted coordinates of the down point; during a handle drag they move to the last point that
     * moved the handle, so the slop is measured from there.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    boolean forbidLongPress = false;
    /**
     * Switched on only by enableClozeMode; taps then try correction selection, and the keyboard is
     * not hidden on intercept.
     */
    boolean clozeBlankMode = false;
    /**
     * 0 is the plain style; 1 adds extraLineSpace to the line space and enables correction
     * selection.
     */
    int style;
    /**
     * Static, so shared by all instances; updateLineScale recomputes it from the font-size
     * setting, and computeLineSpace adds it only when style is 1.
     */
    static float extraLineSpace;

    /**
     * Each constructor runs parseUbb after the parent constructor, so a view created without a
     * text size picks up the font-size setting.
     */
    public UniUbbView(Context context) {
        super(context);
        parseUbb();
    }

    public UniUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseUbb();
    }

    public UniUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseUbb();
    }

    static {
        tapSlopX = ProgressViewUtils.dpToPx(8.0F);
        tapSlopY = ProgressViewUtils.dpToPx(8.0F);
    }

    /**
     * Applies the font-size setting only while the text size is still zero, so a size already set
     * is kept. Line space starts at half the text size: a 32px size gives 16px line space.
     * extraLineSpace is refreshed from the same setting.
     */
    protected void parseUbb() {
        if (getTextSize() == 0f) {
            int fontSize = ProgressViewUtils.spToPx(SettingsManager.getInstance().getFontSize());
            setTextSize(fontSize);
            setLineSpace(halve(fontSize));
            updateLineScale(SettingsManager.getInstance().getFontSize());
        }
    }

    /**
     * Fetched from UbbSelectorCache on every call instead of being held in a field, so every read
     * and write goes to the cached pair for this view's context.
     */
    final UbbSelectorPair getSelectorPair() {
        return UbbSelectorCache.getSelectorPair(getContext());
    }

    /**
     * The pair is looked up by this view's questionType; getCorrectionSelectorPairAt takes the
     * lookup value from the caller instead.
     */
    public UbbCorrectionSelectorPair getCorrectionSelectorPair() {
        return CorrectionSelectorCache.getPair(getContext(), questionType);
    }

    public final UbbCorrectionSelectorPair getCorrectionSelectorPairAt(int currentIndex) {
        return CorrectionSelectorCache.getPair(getContext(), currentIndex);
    }

    public void setScrollView(ScrollView scrollView) {
        bindScrollView(scrollView, false);
    }

    /**
     * Stores the scroll view and touch flag and installs the listener for move and up events; it
     * relies on the down-time state that onInterceptTouchEvent records. With forbidTouch true, the
     * listener still consumes each event but does nothing with it.
     */
    public final void bindScrollView(ScrollView scrollView, boolean forbidTouch) {
        this.scrollView = scrollView;
        this.forbidTouch = forbidTouch;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!forbidTouch) {
                    // Stops the scroll view from taking over the gesture while it is handled here;
                    // interception is allowed again at ACTION_UP, and on a move that is neither a
                    // handle drag nor a long press.
                    UniUbbView.this.scrollView.requestDisallowInterceptTouchEvent(true);
                    float eventX = event.getX() - tapOffsetX;
                    float eventY = event.getY() - tapOffsetY;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // A blank was hit at intercept time, so the up only focuses it; the
                            // break also skips the cleanup, long-press reset and refresh at the
                            // end of this case.
                            if (interceptedByCorrection) {
                                focusBlankAt(eventX, eventY);
                                break;
                            }
                            // Long press detected on release: no selection is shown, the touch
                            // lasted over 300ms, and the finger stayed within the slop. For
                            // example, a 400ms hold that drifted 3dp starts selection at the
                            // release point.
                            if (!forbidLongPress && !selectorActive && !longPressPending
                                    && getSelectorPair().selectState == SelectState.HIDE
                                    && System.currentTimeMillis() - touchDownTime > 300
                                    && Math.abs(eventX - touchDownX) < tapSlopX
                                    && Math.abs(eventY - touchDownY) < tapSlopY) {
                                longPressPending = true;
                                startLongPressSelection(eventX, eventY);
                            } else if (!selectorActive && !longPressPending
                                    && (getSelectorPair().selectState == SelectState.HIGH_LIGHT
                                    || getSelectorPair().selectState == SelectState.RELEASED)) {
                                // A tap while the highlight menu or a released selection is
                                // showing dismisses it and clears the view that owns the
                                // selectors.
                                getSelectorPair().reset();
                                UbbViewHolder.getInstance().setUbbView((FUbbView) null);
                            } else if (!selectorActive && getCorrectionSelectorPair().selectState != CorrectSelectState.HIDE) {
                                // A tap while the correction selector is open closes it: EDIT
                                // submits the pending edit, and any other state resets it;
                                // ownership is then cleared.
                                switch (getCorrectionSelectorPair().selectState) {
                                    case EDIT:
                                        getCorrectionSelectorPair().submit();
                                        break;
                                    default:
                                        getCorrectionSelectorPair().reset();
                                        break;
                                }
                                UbbViewHolder.getInstance().setUbbView((FUbbView) null);
                            } else if (selectorActive) {
                                // A handle drag just ended. In style 1, when the correction pair
                                // has no pending change, its current state is applied again;
                                // otherwise the text selection settles into RELEASED.
                                if (style == 1 && !getCorrectionSelectorPair().hasChanged) {
                                    getCorrectionSelectorPair().setState(getCorrectionSelectorPair().selectState);
                                } else {
                                    getSelectorPair().setState(SelectState.RELEASED);
                                }
                            } else if (selectedHighlightArea != null && getSelectorPair().selectState == SelectState.HIDE) {
                                // A tap on a saved highlight area with no selection open:
                                // positions the selector relative to the panel, opens it in
                                // HIGH_LIGHT on that area, and makes this view and its scroll view
                                // the owners.
                                Pair<Pair<Integer, Integer>, Boolean> positionAndRet = getBaseXYAndIsInQuestionPanel();
                                getSelectorPair().setBaseX((float) positionAndRet.first.first);
                                getSelectorPair().setBaseY(positionAndRet.first.second);
                                getSelectorPair().useWindowBounds = positionAndRet.second;
                                getSelectorPair().setMaterialWrapperHeight(getMaterialWrapperHeight());
                                getSelectorPair().setState(SelectState.HIGH_LIGHT);
                                getSelectorPair().highlightAreas = highlightAreas;
                                getSelectorPair().selectHighlightArea(selectedHighlightArea);
                                UbbViewHolder.getInstance().setUbbView(UniUbbView.this);
                                UbbViewHolder.getInstance().setScrollView(UniUbbView.this.scrollView);
                            } else if (selectedCorrectionArea != null && getCorrectionSelectorPair().selectState == CorrectSelectState.HIDE) {
                                // With a pending correction change, a tap on an area only posts
                                // "error.correction.selected" with the area's question index,
                                // which is skipped when the index is -1; otherwise the REFINE
                                // selector opens on that area's bounds.
                                if (getCorrectionSelectorPair().hasChanged) {
                                    int questionIndex = selectedCorrectionArea.getQuestionIndex();
                                    if (questionIndex != -1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("index", questionIndex);
                                        ((FbActivity) getContext()).getDelegate().post("error.correction.selected", bundle);
                                    }
                                } else {
                                    Pair<Pair<Integer, Integer>, Boolean> positionAndRet = getBaseXYAndIsInQuestionPanel();
                                    getCorrectionSelectorPair().setBaseX((float) positionAndRet.first.first);
                                    getCorrectionSelectorPair().setBaseY(positionAndRet.first.second);
                                    getCorrectionSelectorPair().preferAbove = positionAndRet.second;
                                    getCorrectionSelectorPair().setMaterialWrapperHeight(getMaterialWrapperHeight());
                                    getCorrectionSelectorPair().setState(CorrectSelectState.REFINE);
                                    final UbbCorrectionSelectorPair correctionSelectorPair = getCorrectionSelectorPair();
                                    CorrectionArea correctionArea = selectedCorrectionArea;
                                    correctionSelectorPair.currentArea = correctionArea;
                                    correctionSelectorPair.upPosition.copyFrom(correctionArea.getUpUbbPosition());
                                    correctionSelectorPair.downPosition.copyFrom(correctionArea.getDownUbbPosition());
                                    correctionSelectorPair.areaIndex = correctionArea.getIndex();
                                    getCorrectionSelectorPair().areas = correctionAreas;
                                    UbbViewHolder.getInstance().setUbbView(UniUbbView.this);
                                    UbbViewHolder.getInstance().setScrollView(UniUbbView.this.scrollView);
                                }
                            } else if (clozeBlankMode && !longPressPending) {
                                // In cloze mode, a plain tap first tries to start a correction
                                // selection on the tapped word; if none starts, other cloze blanks
                                // are told to drop their selection and the keyboard is hidden.
                                if (!startCorrectionSelect(eventX, eventY)) {
                                    // 直接点击选区使其他所有选区失去焦点
                                    ((FbActivity) getContext()).getDelegate().post("cloze.blank.clear.select", null);
                                    KeyboardUtils.hideSoftInput(getContext(), UniUbbView.this);
                                }
                            }
                            // 长按结束
                            longPressPending = false;
                            UniUbbView.this.scrollView.requestDisallowInterceptTouchEvent(false);
                            refresh();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // During a handle drag, moves within the slop of the last reference
                            // point are ignored. With an 8dp slop, a 5dp move does nothing; a 10dp
                            // move drags the handle and makes that point the new reference.
                            if (selectorActive) {
                                if (!(Math.abs(eventX - touchDownX) > tapSlopX) && !(Math.abs(eventY - touchDownY) > tapSlopY)) {
                                    break;
                                }
                                moveSelectorTo(eventX, eventY);
                                touchDownX = eventX;
                                touchDownY = eventY;
                                break;
                            }
                            // 初次高亮 触发长按
                            if (!forbidLongPress && !longPressPending && getSelectorPair().selectState == SelectState.HIDE
                                    && System.currentTimeMillis() - touchDownTime > 300
                                    && Math.abs(eventX - touchDownX) < tapSlopX
                                    && Math.abs(eventY - touchDownY) < tapSlopY) {
                                // Same long-press test as on release, but the hit point is lifted
                                // by half the text size, so the selection starts half a line above
                                // the finger.
                                longPressPending = true;
                                startLongPressSelection(eventX, eventY - halve(getTextSize()));
                                break;
                            }
                            // Neither a drag nor a long press: the scroll view may intercept
                            // again, so ordinary moves scroll.
                            UniUbbView.this.scrollView.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            break;
                    }
                }
                // Returns true for every event, so the view consumes the gesture even when touch
                // is forbidden.
                return true;
            }
        });
    }

    // 拖动选区的某一端
    private void moveSelectorTo(float x, float y) {
        // Hit-tests the new point, then also builds linePosition, the point's x resolved on the
        // fixed handle's line. It serves as a fallback when the raw hit would cross the fixed
        // handle.
        LayoutBox position = hitTest(x, y);
        if (position != null) {
            LayoutBox anchor;
            // Dragging the start handle keeps the end fixed, and the reverse; the fixed handle
            // gives the paragraph, line and character index used below.
            if (getSelectorPair().selectState == SelectState.UP_SELECTED) {
                anchor = getSelectorPair().endPosition;
            } else {
                anchor = getSelectorPair().startPosition;
            }
            // Sums maxLines of the earlier paragraphs, the same paragraphStart hitTest computes;
            // for example, earlier paragraphs with 3 and 5 give 8.
            int paragraphIndex = anchor.getRow();
            int paragraphStart = 0;
            for (int i = 0; i < paragraphIndex; i++) {
                paragraphStart += ((ParagraphView) getPaperChild(i)).getParagraph().maxLines;
            }
            float paragraphTop = anchor.getLeftPad();
            int lineIndex = anchor.getColumn();
            float lineTop = anchor.getTopPad();
            int elementIndex = 0;
            TextLine line = ((ParagraphView) getPaperChild(paragraphIndex)).getParagraph().lines.get(lineIndex);
            float lineWidth = line.getSize().width;
            float lineHeight = line.getSize().height;
            List<RenderableElement> elements = line.children;
            // Takes the anchor's char index back to the start of its element, then back across the
            // earlier elements, giving the char count before the line. The first element's span is
            // then added, and the while loop adds span counts as it walks the elements.
            int charIndex = anchor.getOffset() - anchor.getCount();
            for (int i = 0; i < anchor.getOrder(); i++) {
                charIndex -= elements.get(i).getSpanCount();
            }
            charIndex += elements.get(0).getSpanCount();
            float elementRight = elements.get(0).getSize().width;
            // Same element walk as hitTest, but on the fixed handle's line; elementRight is the
            // running right edge measured from the indent.
            float offsetX = x - getIndentBefore();
            LayoutBox linePosition;
            while (true) {
                if (!(offsetX > elementRight)) {
                    RenderableElement element = elements.get(elementIndex);
                    int elementStart = charIndex - element.getSpanCount();
                    float elementX = getIndentBefore() + elementRight - element.getSize().width;
                    float touchX = offsetX - elementX;
                    if (element instanceof CorrectableTextRun) {
                        Pair<Integer, Pair<Float, Float>> hitOffset = ((CorrectableTextRun) element).getCharPositionAt(touchX);
                        linePosition = new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, lineIndex, lineTop,
                                elementIndex, elementX, hitOffset.first, hitOffset.second.first,
                                touchX - hitOffset.second.first, hitOffset.second.second, lineWidth, lineHeight,
                                true, false, paragraphStart, elementStart + hitOffset.first, getFontSize());
                    } else {
                        linePosition = new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, lineIndex, lineTop,
                                elementIndex, elementX, 0, 0.0F, touchX, element.getSize().width, lineWidth, lineHeight,
                                false, false, paragraphStart, elementStart, getFontSize());
                    }
                    break;
                }
                elementIndex++;
                if (elementIndex >= elements.size()) {
                    // Past the last element, tail is set only when x exceeds the line width by
                    // more than LayoutBox.DEFAULT_SIZE.
                    boolean tail = offsetX - line.getSize().width > LayoutBox.DEFAULT_SIZE;
                    linePosition = createPosition(paragraphIndex, paragraphTop, paragraphStart, lineIndex, lineTop,
                            elementIndex - 1, elementRight + getIndentBefore() - elements.get(elementIndex - 1).getSize().width,
                            tail, charIndex);
                    break;
                }
                charIndex += elements.get(elementIndex).getSpanCount();
                elementRight = elements.get(elementIndex).getSize().width + elementRight;
            }
            // The start value is set to 0 for a start handle and to the end value for an end
            // handle; refreshPosition later tests start > 0 to put an end edge back on the
            // recomputed box.
            if (getSelectorPair().selectState == SelectState.UP_SELECTED) {
                position.setStart(0.0F);
                linePosition.setStart(0.0F);
                UbbSelectorPair selectorPair = getSelectorPair();
                // The moved start is accepted only while it stays before the fixed end; otherwise
                // the same-line fallback is used if it is not after the end, and if neither holds
                // the handle stays put.
                if (selectorPair.endPosition.isAfter(position)) {
                    selectorPair.startPosition.copyFrom(position);
                } else if (linePosition != null && !linePosition.isAfter(selectorPair.endPosition)) {
                    selectorPair.startPosition.copyFrom(linePosition);
                }
            } else if (getSelectorPair().selectState == SelectState.DOWN_SELECTED) {
                position.setStart(position.getEnd());
                linePosition.setStart(linePosition.getEnd());
                UbbSelectorPair selectorPair = getSelectorPair();
                // Mirror rule for the end handle: the raw hit must come after the fixed start;
                // otherwise the same-line fallback is used if the start is not after it.
                if (position.isAfter(selectorPair.startPosition)) {
                    selectorPair.endPosition.copyFrom(position);
                } else if (linePosition != null && !selectorPair.startPosition.isAfter(linePosition)) {
                    selectorPair.endPosition.copyFrom(linePosition);
                }
            }
            refresh();
        }
    }

    // 长按开始高亮选取
    private void startLongPressSelection(float x, float y) {
        // Starts only on a hit that is not already selected. Makes this view the owner, positions
        // the selector and sets RELEASED. On a saved highlight area it selects that area.
        // Otherwise a hit with isVisible goes to the text run's dealLongPress2, and any other hit
        // becomes a cursor spanning the hit element.
        LayoutBox position = hitTest(x, y);
        if (position != null && !position.isSelected()) {
            UbbViewHolder.getInstance().setUbbView(this);
            UbbViewHolder.getInstance().setScrollView(scrollView);
            Pair<Pair<Integer, Integer>, Boolean> positionAndRet = getBaseXYAndIsInQuestionPanel();
            getSelectorPair().setBaseX((float) positionAndRet.first.first);
            getSelectorPair().setBaseY(positionAndRet.first.second);
            getSelectorPair().useWindowBounds = positionAndRet.second;
            getSelectorPair().setMaterialWrapperHeight(getMaterialWrapperHeight());
            getSelectorPair().setState(SelectState.RELEASED);
            getSelectorPair().highlightAreas = highlightAreas;
            if (selectedHighlightArea == null) {
                if (position.isVisible()) {
                    CorrectableTextRun textRun = (CorrectableTextRun) getItemAt(position);
                    textRun.dealLongPress2(getContext(), position);
                } else {
                    getSelectorPair().setCursorPosition(position);
                    getSelectorPair().startPosition.setStart(0.0F);
                    getSelectorPair().endPosition.setStart(position.getEnd());
                }
            } else {
                getSelectorPair().selectHighlightArea(selectedHighlightArea);
            }
            refresh();
        }
    }

    // 让点中的填空获得焦点
    private void focusBlankAt(float x, float y) {
        // Coordinates are already shifted by the tap offset; every blank whose bound contains the
        // point gets requestFocus.
        for (BlankView view : blankViews) {
            if (view.getBound() != null && view.getBound().contains(x, y)) {
                view.requestFocus();
            }
        }
    }

    /**
     * No method shown turns cloze mode back off.
     */
    public final void enableClozeMode() {
        clozeBlankMode = true;
    }

    public void setForbidLongPress(boolean forbidLongPress) {
        this.forbidLongPress = forbidLongPress;
    }

    /**
     * Returns the font-size setting, not the pixel text size; it is stored as each LayoutBox's
     * style so refreshPosition can tell which boxes predate a size change.
     */
    final int getFontSize() {
        return SettingsManager.getInstance().getFontSize();
    }

    protected static float halve(float v) {
        return 0.5F * v;
    }

    /**
     * Renders without highlight areas and leaves paperId and questionType as they were.
     */
    public final void setUbbContent(String ubbContent) {
        setUbb(ubbContent);
        render((HighlightAreas) null);
    }

    /**
     * The ids are stored before setUbb and reloadHighlights so the highlight lookup uses this
     * paper and question type.
     */
    public final void setUbbWithId(long paperId, int questionType, String ubbContent) {
        this.paperId = paperId;
        this.questionType = questionType;
        setUbb(ubbContent);
        reloadHighlights();
    }

    /**
     * Notifies the delegate first, then reads the cached highlight areas and renders with them; a
     * null result renders with no highlights.
     */
    public final void reloadHighlights() {
        if (delegate != null) {
            delegate.onRefreshRequested();
        }
        highlightAreas = ExerciseDataCache.getInstance().getHighlightAreas(paperId, questionType);
        render(highlightAreas);
    }

    /**
     * Looks only at paragraphs currently shown and returns true as soon as a paragraph's last line
     * reports a wrapped element.
     */
    public final boolean hasUnfinishedLine() {
        for (int i = 0; i < getPaperChildCount(); i++) {
            ParagraphView view = (ParagraphView) getPaperChild(i);
            if (view.isShown()) {
                Paragraph para = view.getParagraph();
                TextLine line = para.lines.get(para.lines.size() - 1);
                if (line != null && line.hasWrappedElement()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected final String resolveLatex(String latex, int fontSize) {
        if (!UrlUtils.isHttpUrl(latex)) {
            if (fontSize > 0) {
                latex = String.format("%s?width=%d&height=%d", ApiUrls.getRawImageUrl(latex), fontSize, 0);
            } else {
                latex = ApiUrls.getRawImageUrl(latex);
            }
        }
        return latex;
    }

    @Override
    protected final String resolveSvg(String latex, int fontSize) {
        return String.format("%s?latex=%s&fontSize=%d&color=%s", ApiUrls.getLatexUrl(), UrlUtils.urlEncode(latex, "UTF-8"), fontSize,
                UrlUtils.urlEncode(LatexImageLoader.paramSuffix, "UTF-8"));
    }

    /**
     * Only paragraphs flagged as drawn are invalidated, through postInvalidate, which may be
     * called off the UI thread.
     */
    public final void invalidateDrawnParagraphs() {
        for (int i = 0; i < getPaperChildCount(); i++) {
            ParagraphView view = (ParagraphView) getPaperChild(i);
            if (view.drawn) {
                view.postInvalidate();
            }
        }
    }

    @Override
    protected final Bitmap loadBitmap(String text, int bgResId) {
        String theme = getThemePlugin().getTheme().toString();
        String key = String.format("uni://label?label=%s&resId=%d&theme=%s", UrlUtils.urlEncode(text, "UTF-8"), bgResId, theme);
        Bitmap bitmap = SvgBitmapCache.getInstance().getCachedBitmap(key);
        if (bitmap == null) {
            String message = "label cache miss, label=" + text + ", background=" + getContext().getResources().getResourceName(bgResId);
            LogUtils.debug("ubb");

            int textSize = (int) (getContext().getResources().getDimension(R.dimen.text_normal));
            int color;
            // The optional-question label takes a theme-aware color; any other label uses the
            // fixed indicator color.
            if (text.equals(getContext().getResources().getString(R.string.optional_question))) {
                color = ThemeUtils.getColor(getContext(), R.color.text_optional_question);
            } else {
                color = getContext().getResources().getColor(R.color.text_question_indicator);
            }
            Drawable bgRes = getContext().getResources().getDrawable(bgResId);

            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextSize(textSize);

            Rect drawablePadding = new Rect();
            Rect textBound = new Rect();
            bgRes.getPadding(drawablePadding);
            paint.getTextBounds(text, 0, text.length(), textBound);
            String boundsMessage = "drawablePadding: " + JsonUtil.toJsonObject(drawablePadding) + ", textBound: " + JsonUtil.toJsonObject(textBound);
            LogUtils.debug("create");

            int borderLeft = 0, borderRight = 0, borderTop = 0, borderBottom = 0;
            // The bitmap fits the text bounds plus the drawable's padding, and the border terms
            // are zero. For example, 60×20 text bounds with 8px padding on every side give 76×36.
            int width = textBound.width() + drawablePadding.left + drawablePadding.right + borderLeft + borderRight;
            int height = textBound.height() + drawablePadding.top + drawablePadding.bottom + borderTop + borderBottom;

            // An empty label has no text bounds, so the drawable's intrinsic width and height are
            // used instead.
            if (StringUtils.isEmpty(text)) {
                width = bgRes.getIntrinsicWidth();
            }
            if (StringUtils.isEmpty(text)) {
                height = bgRes.getIntrinsicHeight();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bgRes.setBounds(borderLeft, borderTop,
                    borderLeft + width + borderRight,
                    borderTop + height + borderBottom);
            bgRes.draw(canvas);
            // Subtracting the text bound's left and top (top is negative above the baseline) puts
            // the glyphs' top-left at the padding corner. With top -18 and top padding 8, the
            // baseline lands at y 26.
            canvas.translate(drawablePadding.left + borderLeft - textBound.left,
                    drawablePadding.top + borderTop - textBound.top);
            canvas.drawText(text, 0.0f, 0.0f, paint);
            SvgBitmapCache.getInstance().putBitmap(key, bitmap);
        }
        return bitmap;
    }

    @Override
    protected final void onElementClicked(UbbElement element) {
        if (element instanceof ImageElement) {
            String imageUrl = ((ImageElement) element).spec.source;
            if (!UrlUtils.isHttpUrl(imageUrl)) {
                imageUrl = ApiUrls.getRawImageUrl(imageUrl);
            }
            IntentLaunchers.openImage(AppSessionManager.getSessionManager().getActivity(), imageUrl, ThemeUtils.getColor(
                    getContext(), R.color.image_cover), true, true);
        } else if (element instanceof ScaledImageElement) {
            String imageUrl = ((ScaledImageElement) element).spec.text;
            imageUrl = resolveSvg(imageUrl, (int) getTextSize());
            IntentLaunchers.openImage(AppSessionManager.getSessionManager().getActivity(), imageUrl, ThemeUtils.getColor(
                    getContext(), R.color.image_cover), false, false);
        } else if (element instanceof HighlightSpan) {
            String url = ((HighlightSpan) element).getText();
            if (ApiUrls.getDownloadUrl().equals(url)) {
                AppSessionManager.getSessionManager().showMessage(url);
            } else {
                UrlRouter.handleUrl(url, url);
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        if (contentLayout != null) {
            for (int i = 0, length = getPaperChildCount(); i < length; i++) {
                ParagraphView paragraphView = (ParagraphView) getPaperChild(i);
                Paragraph paragraph = paragraphView.paragraph;
                if (paragraph.context != null) {
                    if (ThemeUtils.isThemeEnabled(paragraph.context)) {
                        for (TextLine line : paragraph.lines) {
                            for (RenderableElement item : line.children) {
                                if (item instanceof CorrectableTextRun) {
                                    ((CorrectableTextRun) item).applyColor(paragraph.context);
                                }
                            }
                        }
                    }
                }
                paragraphView.invalidate();
            }
            contentLayout.invalidate();
        }
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public final void onSelected(int currentSize) {
        if (contentLayout != null) {
            float textSize = ProgressViewUtils.spToPx(currentSize);
            updateLineScale(currentSize);
            float lineSpace = computeLineSpace(textSize * 0.5f);
            setTextSize(textSize);
            setLineSpace(lineSpace);
            for (int i = 0, length = getPaperChildCount(); i < length; i++) {
                ParagraphView view = (ParagraphView) getPaperChild(i);
                view.setTextSize(textSize);
                view.setLineSpace(lineSpace);
                view.requestLayout();

                view.setBeenDraw(false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Only paragraphs after the first get the line space as a top margin, so the gap
                // appears between paragraphs and not above the first.
                if (i > 0) {
                    params.setMargins(0, (int) lineSpace, 0, 0);
                }
                view.setLayoutParams(params);
                view.invalidate();
            }
            retryLayout(0);
        }
    }

    /**
     * Runs only in style 1, with no pending correction change, on a hit with isVisible. The word
     * under the hit must be non-empty, and a single-character word must be a Chinese character,
     * letter or digit. If accepted, this view becomes the owner, the CORRECT selector opens,
     * areaIndex is set and the text run selects the correction.
     */
    private boolean startCorrectionSelect(float eventX, float eventY) {
        boolean handled = false;

        LayoutBox position = hitTest(eventX, eventY);
        if (!getCorrectionSelectorPair().hasChanged && position != null && position.isVisible() && style == 1) {
            String text = ((CorrectableTextRun) getItemAt(position)).getSelectedWord(position.copy(), position.copy());
            boolean selectable;
            if (StringUtils.isEmpty(text)) {
                selectable = false;
            } else if (text.length() == 1) {
                char c = text.charAt(0);
                selectable = CharUtils.isChineseChar(c) || CharUtils.isLetterOrDigit(c);
            } else {
                selectable = true;
            }
            if (selectable) {
                UbbViewHolder.getInstance().setUbbView(this);
                UbbViewHolder.getInstance().setScrollView(scrollView);
                Pair<Pair<Integer, Integer>, Boolean> positionAndRet = getBaseXYAndIsInQuestionPanel();
                getCorrectionSelectorPair().setBaseX((float) positionAndRet.first.first);
                getCorrectionSelectorPair().setBaseY(positionAndRet.first.second);
                getCorrectionSelectorPair().preferAbove = positionAndRet.second;
                getCorrectionSelectorPair().setMaterialWrapperHeight(getMaterialWrapperHeight());
                getCorrectionSelectorPair().setState(CorrectSelectState.CORRECT);
                getCorrectionSelectorPair().areas = correctionAreas;
                final UbbCorrectionSelectorPair correctionPair = getCorrectionSelectorPair();
                // Adds maxSpans of earlier paragraphs, rowSpan of earlier lines and elements, then
                // the text run's offset at the hit. areaIndex is one less, never below zero. For
                // example, 10 + 4 + 3 gives 17, so areaIndex is 16; findPositionByCorrectionIndex
                // adds the one back.
                int correctEndIndex = 0;
                int index = 0;
                for (; index < position.getRow(); index++) {
                    correctEndIndex += ((ParagraphView) getPaperChild(index)).getParagraph().maxSpans;
                }
                List<TextLine> lines = ((ParagraphView) getPaperChild(index)).getParagraph().lines;
                int lineIndex;
                for (lineIndex = 0; lineIndex < position.getColumn(); lineIndex++) {
                    correctEndIndex += lines.get(lineIndex).rowSpan;
                }
                List<RenderableElement> elements = lines.get(lineIndex).children;
                int elementIndex = 0;
                for (; elementIndex < position.getOrder(); elementIndex++) {
                    correctEndIndex += elements.get(elementIndex).getRowSpan();
                }
                RenderableElement element = elements.get(elementIndex);
                if (element instanceof CorrectableTextRun) {
                    correctEndIndex = ((CorrectableTextRun) element).getOffsetAt(position.getCount()) + correctEndIndex;
                }
                correctionPair.areaIndex = correctEndIndex > 0 ? correctEndIndex - 1 : correctEndIndex;

                ((CorrectableTextRun) getItemAt(position)).selectCorrection(getContext(), questionType, position);
                refresh();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * A LayoutBox's row, column and order index the paragraph, the line within it and the element
     * within that line.
     */
    private RenderableElement getItemAt(LayoutBox pos) {
        // 先找到整行，再找到整行的位置
        return ((ParagraphView) getPaperChild(pos.getRow())).getParagraph().lines
                .get(pos.getColumn()).children.get(pos.getOrder());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (forbidTouch) {
            return false;
        }
        final float eventX = ev.getX() - tapOffsetX;
        final float eventY = ev.getY() - tapOffsetY;

        // A hit on a blank view is intercepted so the up event focuses it; InputTagUtil's caches
        // are cleared first.
        interceptedByCorrection = false;
        if (blankViews != null) {
            for (BlankView view : blankViews) {
                if (view.getBound() != null && view.getBound().contains(eventX, eventY)) {
                    interceptedByCorrection = true;
                    break;
                }
            }
        }
        if (interceptedByCorrection) {
            InputTagUtil.clearAllCaches();
            return true;
        }
        // A hit on a cloze view is not intercepted, so the cloze view receives the touch itself.
        if (clozeViews != null) {
            for (ClozeBlankView view : clozeViews) {
                if (null != view.getBound() && view.getBound().contains(eventX, eventY)) {
                    return false;
                }
            }
        }
        if (!clozeBlankMode) {
            KeyboardUtils.hideSoftInput(getContext(), this);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the down time for the 300ms long-press test; a point outside all content
                // (null hit) is not intercepted.
                touchDownTime = System.currentTimeMillis();
                LayoutBox position = hitTest(eventX, eventY);
                if (position == null) {
                    return false;
                }

                selectorActive = false;
                // Only the view that owns the selectors can pick up a handle, so touches on other
                // views never drag another view's selection.
                if (UbbViewHolder.getInstance().isCurrentUbbView(this)) {
                    UbbSelectorPair pair = getSelectorPair();
                    boolean selected = false;
                    // Measures from the hit to each handle, aiming at mid-line height for the end
                    // handle. Pickup is allowed within √3 times the handle's line height; a 40px
                    // line gives about 69px. If both handles are in reach, the one with the
                    // smaller distance-to-limit ratio is picked.
                    if (pair.selectState != SelectState.HIDE && pair.selectState != SelectState.HIGH_LIGHT && !position.isSelected()) {
                        float pickupDist = UbbSelectorPair.distanceToPosition(position, pair.startPosition.getTrailingSpace(),
                                pair.startPosition.getLeftPad() + pair.startPosition.getTopPad());
                        float pickdownDist = UbbSelectorPair.distanceToPosition(position, pair.endPosition.getTrailingSpace(),
                                pair.endPosition.getLeftPad() + pair.endPosition.getTopPad() + pair.endPosition.getExtent() / 2);
                        final float sqrt3 = (float) Math.sqrt(3);
                        final float maxPickupDist = sqrt3 * pair.startPosition.getExtent();
                        final float maxPickdownDist = sqrt3 * pair.endPosition.getExtent();
                        if (pickupDist < maxPickupDist && pickdownDist < maxPickdownDist) {
                            if (pickupDist / maxPickupDist < pickdownDist / maxPickdownDist) {
                                pair.setState(SelectState.UP_SELECTED);
                            } else {
                                pair.setState(SelectState.DOWN_SELECTED);
                            }
                            selected = true;
                        } else if (pickupDist < maxPickupDist) {
                            pair.setState(SelectState.UP_SELECTED);
                            selected = true;
                        } else if (pickdownDist < maxPickdownDist) {
                            pair.setState(SelectState.DOWN_SELECTED);
                            selected = true;
                        }
                    }
                    if (!selected) {
                        // Correction handles use a tighter limit of 0.7 times the line height; a
                        // hit near either one only marks the touch as a drag and leaves the
                        // correction state unchanged.
                        UbbCorrectionSelectorPair pair2 = getCorrectionSelectorPair();
                        if (pair2.selectState != CorrectSelectState.HIDE && !position.isSelected()) {
                            float pickupDist = UbbCorrectionSelectorPair.distanceBetween(position, pair2.upPosition.getTrailingSpace(),
                                    pair2.upPosition.getLeftPad() + pair2.upPosition.getTopPad());
                            float pickdownDist = UbbCorrectionSelectorPair.distanceBetween(position, pair2.downPosition.getTrailingSpace(),
                                    pair2.downPosition.getLeftPad() + pair2.downPosition.getTopPad() + pair2.downPosition.getExtent() / 2);
                            final float pickRatio = (float) 0.7;
                            final float maxPickupDist = pickRatio * pair2.upPosition.getExtent();
                            final float maxPickdownDist = pickRatio * pair2.downPosition.getExtent();
                            if (pickupDist < maxPickupDist && pickdownDist < maxPickdownDist) {
                                selected = true;
                            } else if (pickupDist < maxPickupDist) {
                                selected = true;
                            } else if (pickdownDist < maxPickdownDist) {
                                selected = true;
                            }
                        }
                    }
                    selectorActive = selected;
                }

                // While dragging, both popups are hidden; otherwise the down point is matched
                // against saved highlight areas and correction areas for the tap handling on
                // release.
                if (selectorActive) {
                    getSelectorPair().removePopup();
                    getCorrectionSelectorPair().hidePopup();
                } else {
                    if (getSelectorPair().editingNote) {
                        selectedHighlightArea = null;
                    } else {
                        highlightAreas = ExerciseDataCache.getInstance().getHighlightAreas(paperId, questionType);
                        selectedHighlightArea = null;
                        if (highlightAreas != null) {
                            for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
                                // An area matches when the point is at or after its start and
                                // strictly before its end; the first match wins.
                                if (position.isAfter(area.getUpUbbPosition())
                                        || position.isSameSpot(area.getUpUbbPosition())) {
                                    if (area.getDownUbbPosition().isAfter(position)) {
                                        selectedHighlightArea = area;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    selectedCorrectionArea = null;
                    if (position != null && !CollectionUtils.isEmpty(correctionAreas)) {
                        for (final CorrectionArea area : correctionAreas) {
                            if (area != null && area.contain(position) && !area.isCanceled()) {
                                selectedCorrectionArea = area;
                                break;
                            }
                        }
                    }
                }
                touchDownX = eventX;
                touchDownY = eventY;
                break;
            // An up seen here means the gesture was not intercepted, so no drag is in progress.
            case MotionEvent.ACTION_UP:
                selectorActive = false;
                break;
        }
        // Intercepts when a handle, highlight area or correction area was hit, or when the touch
        // has been held over 300ms within the slop, which makes it a long press.
        return selectorActive || selectedHighlightArea != null || selectedCorrectionArea != null
                || (System.currentTimeMillis() - touchDownTime > 300 && Math.abs(eventX - touchDownX) < tapSlopX && Math.abs(eventY - touchDownY) < tapSlopY);
    }

    /**
     * Resolves a touch to a LayoutBox in three passes: paragraphs by cumulative height plus line
     * space, lines inside the paragraph, then elements by width after the indent. Below the last
     * paragraph it returns the document end. Below the last line it returns that paragraph's last
     * line end. Past the last element it returns the line end. An empty paragraph or line gives
     * null.
     */
    private LayoutBox hitTest(float x, float y) {
        int paragraphEnd = ((ParagraphView) getPaperChild(0)).getParagraph().maxLines;
        float paragraphBottom = getLineSpace() + getPaperChild(0).getHeight();
        int paragraphIndex = 0;
        // Example: paragraph heights 100 and 200 with line space 10 give bottoms 110 and 320; y
        // 150 lands in paragraph 1 with top 110 and offsetY 30.
        for (; y > paragraphBottom; paragraphBottom = getPaperChild(paragraphIndex).getHeight() + paragraphBottom + getLineSpace()) {
            paragraphIndex++;
            if (paragraphIndex >= getPaperChildCount()) {
                return buildEndPosition(paragraphIndex - 1,
                        paragraphBottom - getPaperChild(paragraphIndex - 1).getHeight() - getLineSpace(),
                        paragraphEnd - ((ParagraphView) getPaperChild(paragraphIndex - 1)).getParagraph().maxLines);
            }
            paragraphEnd += ((ParagraphView) getPaperChild(paragraphIndex)).getParagraph().maxLines;
        }
        ParagraphView view = (ParagraphView) getPaperChild(paragraphIndex);
        // paragraphEnd sums maxLines of paragraphs up to this one, so subtracting this paragraph's
        // share gives the count before it.
        int paragraphStart = paragraphEnd - view.getParagraph().maxLines;
        float paragraphTop = paragraphBottom - view.getHeight() - getLineSpace();
        float offsetY = y - paragraphTop - getLineSpace();
        float lineSpace = view.getLineSpace();
        List<TextLine> lines = view.getParagraph().lines;
        if (CollectionUtils.isEmpty(lines)) {
            return null;
        }
        // lineEnd accumulates spanCount line by line; subtracting the hit line's own count gives
        // the index where that line starts.
        int lineEnd = lines.get(0).spanCount;
        float lineBottom = lines.get(0).getSize().height + lineSpace;
        int lineIndex = 0;
        for (; offsetY > lineBottom; lineBottom = lines.get(lineIndex).getSize().height + lineBottom + lineSpace) {
            lineIndex++;
            if (lineIndex >= lines.size()) {
                return buildPositionAt(paragraphIndex, paragraphTop, paragraphStart, lineIndex - 1,
                        lineBottom - lines.get(lineIndex - 1).getSize().height);
            }
            lineEnd += lines.get(lineIndex).spanCount;
        }
        TextLine line = lines.get(lineIndex);
        float lineWidth = line.getSize().width;
        float lineHeight = line.getSize().height;
        int lineStart = lineEnd - line.spanCount;
        float lineTop = lineBottom - line.getSize().height;

        List<RenderableElement> elements = line.children;
        if (CollectionUtils.isEmpty(elements)) {
            return null;
        }
        int elementIndex = 0;
        float elementRight = elements.get(0).getSize().width;
        int elementEnd = lineStart + elements.get(0).getSpanCount();
        float offsetX = x - getIndentBefore();
        for (; offsetX > elementRight; elementRight = elements.get(elementIndex).getSize().width + elementRight) {
            elementIndex++;
            if (elementIndex >= elements.size()) {
                // 点在行尾之外
                boolean tail = offsetX - line.getSize().width > LayoutBox.DEFAULT_SIZE;
                return createPosition(paragraphIndex, paragraphTop, paragraphStart, lineIndex, lineTop, elementIndex - 1,
                        elementRight + getIndentBefore() - elements.get(elementIndex - 1).getSize().width, tail, elementEnd);
            }
            elementEnd += elements.get(elementIndex).getSpanCount();
        }
        RenderableElement element = elements.get(elementIndex);
        int elementStart = elementEnd - element.getSpanCount();
        float elementX = getIndentBefore() + elementRight - element.getSize().width;
        float touchX = offsetX - elementX;

        // For text, getCharPositionAt maps the x inside the run to a character index and its
        // bounds; the box's index is the element start plus that character.
        if (element instanceof CorrectableTextRun) {
            final CorrectableTextRun textRun = (CorrectableTextRun) element;
            Pair<Integer, Pair<Float, Float>> hitOffset = textRun.getCharPositionAt(touchX);
            return new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, lineIndex, lineTop, elementIndex, elementX,
                    hitOffset.first, hitOffset.second.first, touchX - hitOffset.second.first, hitOffset.second.second,
                    lineWidth, lineHeight, true, false, paragraphStart, elementStart + hitOffset.first, getFontSize());
        }
        // Non-text elements are hit as a whole: character 0, with the full element width and the
        // element's start index.
        return new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, lineIndex, lineTop, elementIndex, elementX,
                0, 0.0F, touchX, element.getSize().width, lineWidth, lineHeight, false, false, paragraphStart,
                elementStart, getFontSize());
    }

    /**
     * Builds the box for the end of a paragraph: the last element of its last line, marked as
     * trailing, with maxLines - 1 as its index.
     */
    private LayoutBox buildEndPosition(int paragraphIndex, float paragraphTop, int paragraphStart) {
        ParagraphView view = (ParagraphView) getPaperChild(paragraphIndex);
        List<TextLine> lines = view.getParagraph().lines;
        if (lines.isEmpty()) {
            return null;
        }
        int last = lines.size() - 1;
        // The line's top starts one line space down and adds each earlier line's height plus a
        // line space; with space 10 and two 30px lines before it, the top is 90.
        float lineTop = view.getLineSpace();
        for (int i = 0; i < last; i++) {
            lineTop = lineTop + view.getLineSpace() + lines.get(i).getSize().height;
        }
        TextLine line = lines.get(last);
        float lineWidth = line.getSize().width;
        float lineHeight = line.getSize().height;
        int lastElement = lines.get(last).children.size() - 1;
        RenderableElement item = lines.get(last).children.get(lastElement);
        float resWidth = item.getSize().width;
        // The element's x is taken as the line width minus the item's width and the trailing
        // indent.
        float reservedWidth = line.getSize().width - resWidth - getIndentAfter();
        LayoutBox position;
        if (item instanceof CorrectableTextRun) {
            CorrectableTextRun textRun = (CorrectableTextRun) item;
            // Resolving at the item's own width picks its last character.
            Pair<Integer, Pair<Float, Float>> hitOffset = textRun.getCharPositionAt(resWidth);
            position = new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, last, lineTop, lastElement,
                    reservedWidth, hitOffset.first, hitOffset.second.first, resWidth - hitOffset.second.first,
                    hitOffset.second.second, lineWidth, lineHeight, true, true, paragraphStart,
                    view.getParagraph().maxLines - 1, getFontSize());
        } else {
            position = new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, last, lineTop, lastElement,
                    reservedWidth, 0, 0.0F, resWidth, item.getSize().width, lineWidth, lineHeight, false, true,
                    paragraphStart, view.getParagraph().maxLines - 1, getFontSize());
        }
        return position;
    }

    /**
     * Builds a trailing box at the end of the given line; it returns null when the line or its
     * last element is missing. The index is the sum of spanCount through this line, minus one.
     */
    private LayoutBox buildPositionAt(int paragraphIndex, float paragraphTop, int paragraphStart, int lineIndex, float lineTop) {
        final List<TextLine> lines = ((ParagraphView) getPaperChild(paragraphIndex)).getParagraph().lines;
        TextLine line = CollectionUtils.getOrDefault(lines, lineIndex, null);
        if (line == null) {
            return null;
        }
        final int lastElement = line.children.size() - 1;
        RenderableElement item = CollectionUtils.getOrDefault(line.children, lastElement, null);
        if (item == null) {
            return null;
        }
        final float itemWidth = item.getSize().width;
        final float reservedWidth = line.getSize().width - itemWidth - getIndentAfter();
        final float lineWidth = line.getSize().width, lineHeight = line.getSize().height;
        int lineEnd = 0;
        for (int i = 0; i <= lineIndex; i++) {
            lineEnd += lines.get(i).spanCount;
        }
        LayoutBox position;
        if (item instanceof CorrectableTextRun) {
            final CorrectableTextRun textRun = (CorrectableTextRun) item;
            final Pair<Integer, Pair<Float, Float>> hitOffset = textRun.getCharPositionAt(itemWidth);
            position = new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, lineIndex, lineTop, lastElement,
                    reservedWidth, hitOffset.first, hitOffset.second.first, itemWidth - hitOffset.second.first,
                    hitOffset.second.second, lineWidth, lineHeight, true, true, paragraphStart, lineEnd - 1,
                    getFontSize());
        } else {
            position = new LayoutBox(0.0F, 0.0F, 0.0F, paragraphIndex, paragraphTop, lineIndex, lineTop, lastElement,
                    reservedWidth, 0, 0.0F, itemWidth, item.getSize().width, lineWidth, lineHeight, false, true,
                    paragraphStart, lineEnd - 1, getFontSize());
        }
        return position;
    }

    /**
     * Builds a trailing box on the given element: text resolves at its full width to its last
     * character. The index is endIndex - 1, as callers pass the element's end.
     */
    final LayoutBox createPosition(int paragraphIndex, float paragraphTop, int paragraphStart, int lineIndex, float lineTop,
            int elementIndex, float elementX, boolean tail, int endIndex) {
        List<TextLine> lines = ((ParagraphView) getPaperChild(paragraphIndex)).getParagraph().lines;
        float lineX = lines.get(lineIndex).getSize().width, lineY = lines.get(lineIndex).getSize().height;
        RenderableElement item = lines.get(lineIndex).children.get(elementIndex);
        float width = item.getSize().width;
        LayoutBox position;
        if (item instanceof CorrectableTextRun) {
            CorrectableTextRun textRun = (CorrectableTextRun) item;
            Pair<Integer, Pair<Float, Float>> hitOffset = textRun.getCharPositionAt(width);
            position = new LayoutBox(0.0F, 0.0F, 0.0F,
                    paragraphIndex, paragraphTop, lineIndex, lineTop, elementIndex, elementX,
                    hitOffset.first,
                    hitOffset.second.first, width - hitOffset.second.first,
                    hitOffset.second.second, lineX, lineY, true,
                    tail, paragraphStart, endIndex - 1, getFontSize());
        } else {
            position = new LayoutBox(0.0F, 0.0F, 0.0F,
                    paragraphIndex, paragraphTop, lineIndex, lineTop, elementIndex, elementX,
                    0, 0.0F, width, item.getSize().width, lineX, lineY, false,
                    tail, paragraphStart, endIndex - 1, getFontSize());
        }
        return position;
    }

    /**
     * Computes the selector's base point by walking up the parents and adding their offsets. An
     * option item removes the 10dp inset and halves the top, and an expandable grandparent also
     * removes the inset. The returned flag becomes false when any ancestor is a MaterialPanel.
     */
    final Pair<Pair<Integer, Integer>, Boolean> getBaseXYAndIsInQuestionPanel() {
        int baseX, baseY;
        baseX = getLeft() + ProgressViewUtils.dpToPx(10.0F);
        baseY = getTop();
        ViewGroup viewGroup = (ViewGroup) getParent();

        boolean local = true;
        if (viewGroup instanceof OptionItem) {
            baseX -= ProgressViewUtils.dpToPx(10.0F);
            baseY /= 2;
            local = true;
        }
        if (viewGroup.getParent() instanceof ExpandableUbbView) {
            baseX -= ProgressViewUtils.dpToPx(10.0F);
            local = true;
        }
        // Once a container whose parent is a pager is reached, horizontal offsets stop being
        // added, so x stays relative to the page while y keeps adding every level.
        boolean findDirect = false;
        while (viewGroup.getParent() != null) {
            if (!findDirect) {
                baseX += viewGroup.getLeft();
            }
            baseY += viewGroup.getTop();
            if (viewGroup instanceof MaterialPanel) {
                local = false;
            }
            if (viewGroup.getParent() instanceof ViewGroup) {
                viewGroup = (ViewGroup) viewGroup.getParent();
                if (viewGroup.getParent() instanceof FbViewPager) {
                    findDirect = true;
                } else if (viewGroup.getParent() instanceof PagerFragmentViewPager) {
                    findDirect = true;
                }
            } else {
                break;
            }
        }
        return new Pair(new Pair(baseX, baseY), local);
    }

    /**
     * Climbs to the first UniUbbScrollView ancestor. It returns the content height of a
     * MaterialWrapper that is the scroll view's parent or that parent's first child. If the child
     * below the scroll view is a MaterialPanel, it returns the screen height minus the status bar
     * and bar height. Otherwise, or with no such scroll view, it returns 0.
     */
    final int getMaterialWrapperHeight() {
        ViewGroup viewGroup = ((ViewGroup) getParent());
        ViewGroup parent = null;
        ViewGroup wrapper = this;
        while (viewGroup != null) {
            parent = (ViewGroup) viewGroup.getParent();
            if (viewGroup instanceof UniUbbScrollView) {
                if (parent instanceof MaterialWrapper) {
                    return ((MaterialWrapper) parent).getContentHeight();
                }
                if (parent.getChildAt(0) instanceof MaterialWrapper) {
                    return ((MaterialWrapper) parent.getChildAt(0)).getContentHeight();
                }
                if (wrapper instanceof MaterialPanel) {
                    return AppPreferences.getInstance().getScreenHeight() -
                            AppPreferences.getInstance().getStatusBarHeight() -
                            getResources().getDimensionPixelOffset(R.dimen.bar_height);
                }
                break;
            }
            wrapper = viewGroup;
            viewGroup = parent;
        }
        return 0;
    }

    /**
     * Polls until every paragraph has been drawn, then refreshes positions and redraws. i counts
     * waited milliseconds in steps of 500, so after four delays, at 2000, it refreshes anyway.
     * Nothing happens when touch is forbidden.
     */
    final void retryLayout(final int i) {
        if (!forbidTouch) {
            boolean finished = true;
            for (int j = 0; j < getPaperChildCount(); j++) {
                if (!((ParagraphView) getPaperChild(j)).beenDraw) {
                    finished = false;
                    break;
                }
            }
            if (finished) {
                refreshHighlightAreas();
                refresh();
                return;
            }
            if (i >= 2000) {
                refreshHighlightAreas();
                refresh();
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryLayout(i + 500);
                }
            }, 500);
        }
    }

    /**
     * Recomputes the stored positions of saved highlight areas for the current font size and saves
     * them back to the cache. When no view owns the selectors, both selector caches are switched
     * off. If this view owns them, its selection, selected area and correction handles are
     * recomputed. Correction areas are updated last.
     */
    private void refreshHighlightAreas() {
        highlightAreas = ExerciseDataCache.getInstance().getHighlightAreas(paperId, questionType);
        if (highlightAreas != null) {
            for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
                refreshPosition(area.getUpUbbPosition());
                refreshPosition(area.getDownUbbPosition());
            }
            ExerciseDataCache.getInstance().saveHighlightAreas(highlightAreas);
        }

        if (UbbViewHolder.getInstance().getUbbView() == null) {
            UbbSelectorCache.setEnabledForAll(false);
            CorrectionSelectorCache.setAllInteractive(false);
        }
        if (UbbViewHolder.getInstance().isCurrentUbbView(this)) {
            refreshPosition(getSelectorPair().startPosition);
            refreshPosition(getSelectorPair().endPosition);
            if (getSelectorPair().selectedArea != null) {
                refreshPosition(getSelectorPair().selectedArea.getUpUbbPosition());
                refreshPosition(getSelectorPair().selectedArea.getDownUbbPosition());
            }
            getSelectorPair().highlightAreas = highlightAreas;
            UbbSelectorCache.setEnabledForAll(false);
            refreshPosition(getCorrectionSelectorPair().upPosition);
            refreshPosition(getCorrectionSelectorPair().downPosition);
            CorrectionSelectorCache.setAllInteractive(false);
        }
        if (!CollectionUtils.isEmpty(correctionAreas)) {
            for (CorrectionArea area : correctionAreas) {
                if (area != null) {
                    refreshPosition(area.getUpUbbPosition());
                    refreshPosition(area.getDownUbbPosition());
                }
            }
        }
    }

    // 字号变化后按字符序号重新计算位置
    private void refreshPosition(LayoutBox pos) {
        // Skips boxes already computed at the current font size, so each box is recomputed once
        // per size change; the style is updated first.
        if (pos != null && pos.getStyle() != getFontSize()) {
            int lineBegin = pos.getStart() == pos.getEnd() ? 1 : 0;
            pos.setStyle(getFontSize());
            Pair<Pair<Integer, Integer>, Boolean> positionAndRet = getBaseXYAndIsInQuestionPanel();
            pos.setBaseWidth((float) positionAndRet.first.first);
            pos.setTopOffset((float) positionAndRet.first.second);
            float height = 0;
            // The paragraph's top is the sum of earlier paragraph heights plus a line space each,
            // the same top hitTest uses.
            for (int i = 0; i < pos.getRow(); i++) {
                height += getPaperChild(i).getHeight() + getLineSpace();
            }
            pos.setLeftPad(height);

            ParagraphView view = (ParagraphView) getPaperChild(pos.getRow());
            Paragraph lineGroup = view.getParagraph();

            int index = pos.getOffset();
            float offsetY = view.getLineSpace();
            int line = 0;
            for (; line < lineGroup.lines.size() - 1; line++) {
                if (lineBegin == 0 && index + lineBegin >= lineGroup.lines.get(line).spanCount) {
                    index -= lineGroup.lines.get(line).spanCount;
                    offsetY = lineGroup.lines.get(line).getSize().height + view.getLineSpace() + offsetY;
                } else if (lineBegin == 1 && index + lineBegin > lineGroup.lines.get(line).spanCount) {
                    index -= lineGroup.lines.get(line).spanCount;
                    offsetY = lineGroup.lines.get(line).getSize().height + view.getLineSpace() + offsetY;
                } else {
                    break;
                }
            }
            pos.setColumn(line);
            pos.setTopPad(offsetY);
            List<RenderableElement> items = lineGroup.lines.get(line).children;
            float width = getIndentBefore();
            int element = 0;
            for (; element < items.size() - 1; element++) {
                if (lineBegin == 0 && index + lineBegin >= items.get(element).getSpanCount()) {
                    index -= items.get(element).getSpanCount();
                    width += items.get(element).getSize().width;
                } else if (lineBegin == 1 && index + lineBegin > items.get(element).getSpanCount()) {
                    index -= items.get(element).getSpanCount();
                    width += items.get(element).getSize().width;
                } else {
                    break;
                }
            }
            pos.setOrder(element);
            pos.setRightPad(width);
            RenderableElement item = items.get(element);
            // For text, the index inside the run sets the character and its bounds; other elements
            // take their full width as the end.
            if (item instanceof CorrectableTextRun) {
                pos.setCount(index);
                CorrectableTextRun textRun = (CorrectableTextRun) item;
                Pair<Float, Float> bounds = textRun.getCharPosition(index);
                pos.setBottomPad(bounds.first);
                pos.setEnd(bounds.second);
            } else {
                pos.setEnd(item.getSize().width);
            }
            // A box that was an end edge, with start > 0, gets its start reset to the new end so
            // it stays an end edge.
            if (pos.getStart() > 0) {
                pos.setStart(pos.getEnd());
            }
            pos.setLength(lineGroup.lines.get(line).getSize().width);
            pos.setExtent(lineGroup.lines.get(line).getSize().height);
        }
    }

    @Override
    public final void refresh() {
        if (UbbViewHolder.getInstance().isCurrentUbbView(this)) {
            getSelectorPair().refreshHighlightButton();
        }
        if (contentLayout != null) {
            getSelectorPair().selectedLines = new StringBuilder[getPaperChildCount()];
            UbbSelectorPair selectorPair = getSelectorPair();
            // Both pairs' handle boxes take the current scroll offset so they follow the scrolled
            // content.
            float scrollY = scrollView.getScrollY();
            selectorPair.startPosition.setBottomOffset(scrollY);
            selectorPair.endPosition.setBottomOffset(scrollY);
            // In style 0 the selector uses the view's line space; in style 1 it uses half the text
            // size, without extraLineSpace. Other styles leave it unchanged.
            if (style == 0) {
                getSelectorPair().lineSpace = getLineSpace();
            } else if (style == 1) {
                getSelectorPair().lineSpace = getTextSize() * 0.5f;
            }
            getCorrectionSelectorPair().lines = new StringBuilder[getPaperChildCount()];
            UbbCorrectionSelectorPair selectorPair2 = getCorrectionSelectorPair();
            float scrollY2 = scrollView.getScrollY();
            selectorPair2.upPosition.setBottomOffset(scrollY2);
            selectorPair2.downPosition.setBottomOffset(scrollY2);
            getCorrectionSelectorPair().lineSpace = getTextSize() * 0.5f;

            boolean viewFocused = UbbViewHolder.getInstance().isCurrentUbbView(this);
            for (int i = 0; i < getPaperChildCount(); i++) {
                ParagraphView view = (ParagraphView) getPaperChild(i);
                view.setUbbSelectorPair(getSelectorPair());
                view.setShowSelect(viewFocused);
                getSelectorPair().selectedLines[i] = new StringBuilder();
                view.setSelectedStringBuilder(getSelectorPair().selectedLines[i]);
                view.setUbbCorrectionSelectorPair(getCorrectionSelectorPair());
                getCorrectionSelectorPair().lines[i] = new StringBuilder();
                view.setCorrectionSelectedStringBuilder(getCorrectionSelectorPair().lines[i]);
                highlightAreas = ExerciseDataCache.getInstance().getHighlightAreas(paperId, questionType);
                view.setHighlightAreas(highlightAreas);
                view.setCorrectionAreas(correctionAreas);
                view.invalidate();
            }
        }
    }

    /**
     * Paragraphs are the direct children of contentLayout, and a child's index is the paragraph
     * index stored as a LayoutBox's row.
     */
    private int getPaperChildCount() {
        return contentLayout.getChildCount();
    }

    final View getPaperChild(int i) {
        return contentLayout.getChildAt(i);
    }

    /**
     * Recomputes line space from the current text size: 32px text gives 16px in style 0, and 16px
     * plus extraLineSpace in style 1.
     */
    public void setStyle(int style) {
        this.style = style;
        setLineSpace(computeLineSpace(getTextSize() * 0.5f));
    }

    private static void updateLineScale(int fontSize) {
        // Example: a setting of 16 gives dpToPx(16) × 1.1666666, about 18.67dp in pixels.
        extraLineSpace = ProgressViewUtils.dpToPx(fontSize) * 1.1666666F;
    }

    private float computeLineSpace(float halfTextSize) {
        return (style == 0 ? 0.0f : extraLineSpace) + halfTextSize;
    }

    @Override
    protected final void onIndexClicked(int index) {
        if (!CollectionUtils.isEmpty(correctionAreas)) {
            boolean refresh = false;
            for (CorrectionArea area : correctionAreas) {
                if (area != null && area.getOperation() != CorrectOperation.CANCEL.getValue()) {
                    int correctionIndex = area.getIndex();

                    boolean ok = false;
                    if (index >= 0 && index < getPaperChildCount()) {
                        int count = 0;
                        for (int j = 0; j <= index; j++) {
                            count += ((ParagraphView) getPaperChild(j)).getParagraph().maxSpans;
                        }
                        if (correctionIndex < count) {
                            ok = true;
                        }
                    }
                    if (ok && area.getUpUbbPosition() == null && area.getDownUbbPosition() == null) {
                        LayoutBox position = findPositionByCorrectionIndex(area.getIndex());
                        if (position != null) {
                            final RenderableElement endItem = getItemAt(position);
                            if (endItem != null && endItem instanceof CorrectableTextRun) {
                                refresh = true;
                                LayoutBox endPosi = position.copy();
                                final CorrectableTextRun textRun = (CorrectableTextRun) endItem;
                                textRun.getSelectedWord(position, endPosi);
                                area.setUpUbbPosition(position);
                                area.setDownUbbPosition(endPosi);
                            }
                        }
                    }
                }
            }
            if (refresh) {
                refresh();
            }
        }
    }

    // 由纠错序号定位到对应的位置
    private LayoutBox findPositionByCorrectionIndex(int correctionIndex) {
        if (correctionIndex < 0) {
            return null;
        }
        int remaining = correctionIndex + 1;

        float top = 0.0F;
        int paragraphStart = 0;
        int base = 0;
        ParagraphView view = (ParagraphView) getPaperChild(0);
        int maxSpan = view.getParagraph().maxSpans;
        while (remaining > maxSpan) {
            remaining -= maxSpan;
            top += getPaperChild(base).getHeight() + getLineSpace();
            paragraphStart += view.getParagraph().maxLines;
            base++;
            if (base >= getPaperChildCount()) {
                return buildEndPosition(base - 1, top, paragraphStart);
            }
            view = (ParagraphView) getPaperChild(base);
            maxSpan = view.getParagraph().maxSpans;
        }
        final float lineInterval = view.getLineSpace();
        final List<TextLine> lines = view.getParagraph().lines;
        if (CollectionUtils.isEmpty(lines)) {
            return null;
        }
        int lineIndex = 0;
        int lineStart = 0;
        TextLine line = lines.get(0);
        int span = line.rowSpan;
        float curHeight = lineInterval;
        for (; remaining > span; span = line.rowSpan) {
            remaining -= span;
            lineStart += line.spanCount;
            curHeight += line.getSize().height + lineInterval;
            lineIndex++;
            if (lineIndex >= lines.size()) {
                lineIndex--;
                return buildPositionAt(base, top, paragraphStart, lineIndex, curHeight);
            }
            line = lines.get(lineIndex);
        }
        final float lineX = line.getSize().width, lineY = line.getSize().height;

        final List<RenderableElement> elements = line.children;
        if (CollectionUtils.isEmpty(elements)) {
            return null;
        }
        int elementIndex = 0;
        RenderableElement item = elements.get(0);
        int itemSpan = item.getRowSpan();
        float itemLeft = 0.0F;
        for (; remaining > itemSpan; itemSpan = item.getRowSpan()) {
            remaining -= item.getRowSpan();
            lineStart += item.getSpanCount();
            itemLeft += item.getSize().width;
            elementIndex++;
            if (elementIndex >= elements.size()) {
                return createPosition(base, top, paragraphStart, lineIndex, curHeight, elementIndex - 1,
                        itemLeft + getIndentBefore(), false, lineStart);
            }
            item = elements.get(elementIndex);
        }
        float reservedWidth = getIndentBefore() + itemLeft;

        if (item instanceof CorrectableTextRun) {
            final CorrectableTextRun textRun = (CorrectableTextRun) item;
            int middle_i = 0;
            // Advances until the run's offset reaches the remaining count, giving the character
            // that holds this correction index.
            for (; textRun.getOffsetAt(middle_i) < remaining; ) {
                middle_i++;
            }
            final Pair<Float, Float> bounds = textRun.getCharPosition(middle_i);
            return new LayoutBox(0.0F, 0.0F, 0.0F, base, top, lineIndex, curHeight, elementIndex, reservedWidth,
                    middle_i, bounds.first, 0.0F - bounds.first, bounds.second, lineX, lineY,
                    true, false, paragraphStart, lineStart + middle_i, getFontSize());
        }
        // Non-text elements are located as a whole, at character 0 and the element's start index.
        return new LayoutBox(0.0F, 0.0F, 0.0F, base, top, lineIndex, curHeight, elementIndex, reservedWidth,
                0, 0.0F, 0.0F, item.getSize().width, lineX, lineY,
                false, false, paragraphStart, lineStart, getFontSize());
    }
}
