/*
 * Renders a markup string as a vertical stack of paragraph views, plus hidden input views for
 * blanks. render parses the ubb string with pooled parser objects into a document, collects LaTeX
 * texts and SVG image specs from it, then rebuilds the child views; setDocument takes an already
 * parsed document and skips parsing. Each paragraph view gets the shared FUbbViewDelegate, which
 * reads this view's settings and calls the abstract resolve, load and click hooks that subclasses
 * implement. Setters only store values, so text size, line space, color and correction areas must
 * be set before render or setDocument to take effect.
 */
package com.vallenix.android.common.ubb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vallenix.android.common.data.UbbView.CorrectionArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ui.container.FbFrameLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.BlankView;
import unnamed.ClozeBlankView;
import unnamed.Dimens;
import unnamed.ImageSpec;
import unnamed.LayoutContext;
import unnamed.ObjectPools;
import unnamed.Paragraph;
import unnamed.ParagraphView;
import unnamed.QuestionItem2;
import unnamed.RenderedUbb;
import unnamed.ScaledImageSpec;
import unnamed.StyleAttrIds;
import unnamed.ThemeUtils;
import unnamed.UbbDelegate;
import unnamed.UbbElement;
import unnamed.UbbHandler;
import unnamed.UbbParser;
import unnamed.UbbTagBalancer;
import unnamed.UbbTags;
import unnamed.UiConstants;
import unnamed.IoUtils;
import unnamed.LogUtils;
import unnamed.StringUtils;

public abstract class FUbbView extends FbFrameLayout {

    public enum DisplayMode {
        NORMAL, THUMBNAIL
    }

    /**
     * Read by the delegate as the line budget; Integer.MAX_VALUE leaves it effectively unlimited.
     */
    int maxLines = Integer.MAX_VALUE;
    protected DisplayMode displayMode = DisplayMode.NORMAL;
    protected boolean elementClickable = true;
    /**
     * Starts true and is cleared by setDisplayMode; the delegate reports it from
     * isCorrectionEnabled.
     */
    protected boolean displayFlag = true;
    public boolean forbidTouch = true;
    public UbbDelegate delegate;
    protected LinearLayout contentLayout;
    /**
     * Each paragraph view receives this field's value at layout time, so a list created later
     * through getCorrectionAreaList is not seen by views already built.
     */
    public List<CorrectionArea> correctionAreas;
    public List<BlankView> blankViews;
    protected List<ClozeBlankView> clozeViews;
    public static float baseIndent;
    public int indentLevel;

    private String ubb;
    private int textColorId;
    private float textSize = 0;
    private float lineSpace = 0; //换行空余高度
    private List<ImageSpec> svgList;
    private List<String> latexList; //latex svg图片将从这两个列表中取得

    public FUbbView(Context context) {
        super(context);
        // Each constructor creates its delegate before reading attributes, so the delegate exists
        // before any layout.
        delegate = new FUbbViewDelegate(this);
        loadAttributes(null);
    }

    public FUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new FUbbViewDelegate(this);
        loadAttributes(attrs);
    }

    public FUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = new FUbbViewDelegate(this);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // With no attributes, or in preview, text size and line space stay 0 and the color id
        // stays 0, which layoutDocument maps to black.
        if (isPreview() || attrs == null) {
            return;
        }
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, StyleAttrIds.UbbView, 0, 0);
        textColorId = a.getResourceId(StyleAttrIds.UbbView_UbbViewTextColorId, 0);
        // Falls back to the text_large dimension only when the attribute is absent.
        textSize = a.getDimension(StyleAttrIds.UbbView_UbbViewTextSize, getResources().getDimension(Dimens.text_large));
        lineSpace = a.getDimension(StyleAttrIds.UbbView_UbbViewTextLineSpacing, 0);
        // The TypedArray is returned to the system once all three values are read.
        a.recycle();
    }

    /**
     * Does nothing when parsing yields no handler; the handler's float counts decide how many
     * blank and cloze input views are created.
     */
    public final void render(HighlightAreas highlightAreas) {
        UbbHandler handler = parseUbb();
        if (handler == null) {
            return;
        }
        RenderedUbb document = handler.getDocument();
        collectResources(document);
        layoutDocument(document, handler.getLeftFloatCount(), handler.getRightFloatCount(), highlightAreas);
    }

    private UbbHandler parseUbb() {
        // Null or blank markup returns null without touching the pools.
        if (!StringUtils.isNotBlank(ubb)) {
            return null;
        }
        UbbHandler handler = null;
        StringReader reader = null;
        UbbParser parser = null;
        UbbTagBalancer result = null;
        try {
            // tag 18 is replaced by two full-width spaces when the text contains inline elements
            if (ubb.contains(UbbTags.toOpenMarker(18)) &&
                    Pattern.compile("\\[(url|img|tex|input|label)").matcher(ubb).find()) {
                // The empty open-close pair is replaced first; replacing lone open markers first
                // would leave its close marker behind. The rewritten text is stored back into ubb,
                // so getUbb returns it afterwards.
                ubb = ubb.replace(UbbTags.toOpenMarker(18) + UbbTags.toCloseMarker(18),
                        "\u3000\u3000");
                ubb = ubb.replace(UbbTags.toOpenMarker(18), "\u3000\u3000");
            }
            reader = new StringReader(ubb);
            parser = ObjectPools.acquireHandle();
            result = ObjectPools.acquireResult();
            handler = new UbbHandler();
            // The balancer forwards to the handler, so the handler receives events after tag
            // balancing.
            result.next = handler;
            parser.setHandler(result);
            parser.parse(reader);

        } catch (Exception ex) {
            // Parse errors are logged and not rethrown.
            LogUtils.logError("ubb", "parse ubb failed", ex);
        } finally {
            // Pooled objects go back to their pools whether or not parsing succeeded, pairing each
            // acquire above with one release.
            if (result != null) {
                ObjectPools.releaseResult(result);
            }
            if (parser != null) {
                ObjectPools.releaseHandle(parser);
            }
            if (reader != null) {
                IoUtils.closeQuietly(reader);
            }
        }
        return handler;
    }

    /**
     * Parses again on every call; nothing is cached.
     */
    public final RenderedUbb getDocument() {
        UbbHandler result = parseUbb();
        return result != null ? result.getDocument() : null;
    }

    public final void setDocument(RenderedUbb dom) {
        if (dom == null) {
            return;
        }
        collectResources(dom);
        // A document set directly gets no blank or cloze views and no highlight areas.
        layoutDocument(dom, 0, 0, null);
    }

    /**
     * 查找列表里的svg和latex数据
     */
    private void collectResources(RenderedUbb rendered) {
        // New lists replace the previous ones on every render, so lists obtained earlier through
        // getLatexList or getSvgList are not updated.
        svgList = new LinkedList<>();
        latexList = new LinkedList<>();
        for (Paragraph paragraph : rendered.paragraphs) {
            for (UbbElement elem : paragraph.elements) {
                // Checked first; the else-if keeps a scaled spec out of the SVG list.
                if (elem instanceof ScaledImageSpec) {
                    ScaledImageSpec span = (ScaledImageSpec) elem;
                    latexList.add(span.text);
                } else if (elem instanceof ImageSpec) {
                    ImageSpec span = (ImageSpec) elem;
                    String source = span.source;
                    // Only sources ending in lowercase ".svg" match, so ".SVG" is not collected.
                    if (source.endsWith(".svg")) {
                        svgList.add(span);
                    }
                }
            }
        }
    }

    private void layoutDocument(RenderedUbb dom, int leftPlaceCount, int rightPlaceCount, HighlightAreas highlightAreas) {
        // Drops earlier paragraph and input views, so repeated renders do not stack content.
        removeAllViews();

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // One layout context is shared by all paragraph views of this pass.
        LayoutContext printer = new LayoutContext();
        int i = 0;
        while (i < dom.paragraphs.size()) {
            ParagraphView view = new ParagraphView(getContext(), highlightAreas);
            view.setTextSize(textSize);
            view.setLineSpace(lineSpace);
            // A color id of 0 means black; otherwise the id is resolved against the current theme
            // for each paragraph.
            int textColor = textColorId == 0 ? Color.BLACK : ThemeUtils.getColor(getContext(), textColorId);
            view.setTextColor(textColor);
            view.setFormat(printer);
            view.setParagraph(dom.paragraphs.get(i));
            // The index lets the delegate match this view to its size report and its position
            // among contentLayout children.
            view.setIndex(i);
            view.setDelegate(delegate);
            view.setCorrectionAreas(correctionAreas);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Paragraphs after the first get a top margin of lineSpace in normal mode; thumbnail
            // mode stacks them without gaps. A lineSpace of 6.7 is truncated to a 6 px margin.
            if (i > 0 && displayMode == DisplayMode.NORMAL) {
                params.setMargins(0, (int) lineSpace, 0, 0);
            }
            contentLayout.addView(view, params);
            i++;
        }

        // Blank views chain focus: each text field after the first gets its hash code as id, and
        // the previous field's next-focus-down points to it, so moving down walks the blanks in
        // order. Only the last blank enables the enter key.
        blankViews = new ArrayList<>(leftPlaceCount);
        for (i = 0; i < leftPlaceCount; i++) {
            BlankView blankView = new BlankView(getContext());
            if (i > 0) {
                int uniqueId = blankView.getBlankText().hashCode();
                blankView.getBlankText().setId(uniqueId);
                blankViews.get(i - 1).getBlankText().setNextFocusDownId(uniqueId);
            }
            if (i == leftPlaceCount - 1) {
                blankView.enableEnterKey();
            }
            // Input views start hidden and sit in this frame beside contentLayout rather than
            // inside it; the delegate hands them out by index.
            blankView.setVisibility(GONE);
            blankViews.add(blankView);
            addView(blankView);
        }

        // Cloze views get no focus chaining.
        clozeViews = new ArrayList<>(rightPlaceCount);
        for (i = 0; i < rightPlaceCount; i++) {
            ClozeBlankView blankView = new ClozeBlankView(getContext());
            blankView.setVisibility(GONE);
            clozeViews.add(blankView);
            addView(blankView);
        }
    }

    public abstract void refresh();

    public void setTextColorId(int colorId) {
        textColorId = colorId;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public String getUbb() {
        return ubb;
    }

    public void setUbb(String ubb) {
        this.ubb = ubb;
    }

    protected abstract String resolveLatex(String latex, int width);

    protected abstract void onIndexClicked(int index);

    protected abstract void onElementClicked(UbbElement element);

    protected abstract String resolveSvg(String svg, int width);

    protected abstract Bitmap loadBitmap(String url, int width);

    /**
     * Subclasses return true to skip attribute loading and keep the defaults.
     */
    protected boolean isPreview() {
        return false;
    }

    public List<String> getLatexList() {
        return latexList;
    }

    public List<ImageSpec> getSvgList() {
        return svgList;
    }

    public List<QuestionItem2> getBlankList() {
        // Null before the first layout; afterwards a new list is returned, so changing it does not
        // change blankViews.
        if (blankViews == null) {
            return null;
        }
        List<QuestionItem2> result = new ArrayList<>();
        for (QuestionItem2 item : blankViews) {
            result.add(item);
        }
        return result;
    }

    public List<QuestionItem2> getClozeList() {
        if (clozeViews == null) {
            return null;
        }
        List<QuestionItem2> result = new ArrayList<>();
        for (QuestionItem2 item : clozeViews) {
            result.add(item);
        }
        return result;
    }

    public List<CorrectionArea> getCorrectionAreaList() {
        // Created on first request and returned live, so callers add areas to it directly.
        if (correctionAreas == null) {
            correctionAreas = new ArrayList<>();
        }
        return correctionAreas;
    }

    public float getIndentBefore() {
        // Level 0 uses dotRadius; any other level scales it by 2.5, so a radius of 4 becomes 10.
        return indentLevel == 0 ? UiConstants.dotRadius : UiConstants.dotRadius * 2.5f;
    }

    public float getIndentAfter() {
        // Same rule as getIndentBefore, applied to dotSpacing.
        return indentLevel == 0 ? UiConstants.dotSpacing : UiConstants.dotSpacing * 2.5f;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        // Any call clears displayFlag, even when NORMAL is set again.
        this.displayMode = displayMode;
        this.displayFlag = false;
    }

    public void setElementClickable(boolean elementClickable) {
        this.elementClickable = elementClickable;
    }

    public void setForbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
    }
}
