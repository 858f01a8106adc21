/*
 * Builds a RenderedUbb from a stream of tag, text and closing callbacks. onTag opens a paragraph,
 * or inside an open one pushes a derived style or appends an element. onText gathers characters in
 * textBuffer, and onCodePoint closes the matching tag, turning buffered text into a TextSpan, into
 * the text of the element just appended, or discarding it. blockStack holds the open paragraphs
 * and styleStack the nested styles. Text is flushed before each style change so every span keeps
 * the style it was written in. onStart must run first, and a paragraph reaches the document only
 * when it is closed.
 */
package unnamed;

import android.graphics.Color;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

public class UbbHandler implements TokenHandler {
    private static final Logger logger = Logger.getLogger(UbbHandler.class.getName());
    /**
     * Open paragraphs; inline tags and closings take effect only while a Paragraph is on top.
     */
    private Stack<UbbElement> blockStack = new Stack<UbbElement>();
    /**
     * Each style tag pushes a modified copy of the top entry and its closing pops it; the bottom
     * entry comes from onStart.
     */
    private Stack<TextStyle> styleStack = new Stack<TextStyle>();
    /**
     * Text gathered since the last flush; it is replaced with a new builder rather than cleared.
     */
    private StringBuilder textBuffer = new StringBuilder();
    private RenderedUbb document;
    /**
     * Running numbers for elements created by code 17 tags whose first option is 1 or 2; they are
     * never reset.
     */
    private int leftFloatCount = 0;
    private int rightFloatCount = 0;

    @Override
    public final void onStart() {
        // The document and the base style are set up here, so getDocument returns null until
        // onStart has run, and styles pushed before it sit on an empty stack.
        this.document = new RenderedUbb();
        styleStack.push(new TextStyle());
    }

    @Override
    public final void onEnd() {
        // Paragraphs still open are dropped without reaching the document; styleStack and
        // textBuffer keep their contents.
        this.blockStack.clear();
    }

    public final RenderedUbb getDocument() {
        return document;
    }

    @Override
    public final void onTag(String name, int code, String value) {
        if (code == 11) {
            // Opening a paragraph does not flush, so text buffered beforehand goes into this
            // paragraph's first span.
            Paragraph p = new Paragraph();
            int align = 0;
            // Blank values and "align:left" give 0, both spellings of centre give 1, "align:right"
            // gives 2, and any other value falls back to 0.
            if (!StringUtils.isBlank(value) && !value.equals("align:left")) {
                if (value.equals("align:center") || value.equals("align:centre")) {
                    align = 1;
                } else if (value.equals("align:right")) {
                    align = 2;
                }
            }
            p.alignment = align;
            blockStack.push(p);
        } else if (UbbTags.isBlockTag(code)) {
            // Inline tags need an open Paragraph on top; otherwise the tag is only logged.
            if (blockStack.empty() || !(blockStack.peek() instanceof Paragraph)) {
                logger.info("Can't put an inline block into an element other than FParagraph");
            } else {
                Paragraph p = (Paragraph) blockStack.peek();
                // Text written before the tag is flushed with the style that applied to it.
                flushText(p);
                TextStyle textStyle = currentStyle().copy();
                if (code == 0) {
                    textStyle.bold = true;
                    styleStack.push(textStyle);
                } else if (code == 1) {
                    textStyle.italic = true;
                    styleStack.push(textStyle);
                } else if (code == 2) {
                    textStyle.underline = true;
                    styleStack.push(textStyle);
                } else if (code == 15) {
                    // A value of "@" followed by a number names a resource id; any other value is
                    // parsed as a colour, with the accent colour as the fallback.
                    int colorRes = parseResId(value);
                    if (colorRes == 0) {
                        textStyle.fontColor = parseColor(value, UiConstants.accentColor);
                    } else {
                        textStyle.colorResId = colorRes;
                    }
                    styleStack.push(textStyle);
                } else if (code == 16) {
                    // Codes 16, 3, 4, 5 and 14 append placeholder elements whose text or source is
                    // filled from the buffer when the tag closes.
                    BlankSpan blankSpan = new BlankSpan();
                    p.addElement(blankSpan);
                } else if (code == 12) {
                    // Code 12 and code 18 tags have no closing action; text inside them stays in
                    // the buffer for the next flush.
                    LineBreakElement lineBreakElement = new LineBreakElement();
                    p.addElement(lineBreakElement);
                } else if (code == 3) {
                    TextSpan2 span = new TextSpan2();
                    span.text2 = value;
                    p.addElement(span);
                } else if (code == 4) {
                    int width = 0, height = 0;
                    if (StringUtils.isNotBlank(value)) {
                        Pair<Integer, Integer> pair;
                        // The value "320x240" gives 320 by 240. A value without "x", or one like
                        // "320x" that splits into a single part, gives 0 by 0.
                        if (!StringUtils.isBlank(value) && value.contains("x")) {
                            String[] parts = value.split("x");
                            if (parts.length != 2) {
                                pair = new Pair<Integer, Integer>(0, 0);
                            } else {
                                pair = new Pair<Integer, Integer>(ParseUtils.parseIntOrDefault(parts[0], 0),
                                        ParseUtils.parseIntOrDefault(parts[1], 0));
                            }
                        } else {
                            pair = new Pair<Integer, Integer>(0, 0);
                        }
                        width = pair.first;
                        height = pair.second;
                    }
                    ImageSpec imageSpec = new ImageSpec(width, height);
                    p.addElement(imageSpec);
                } else if (code == 5) {
                    float xRate = 0, yRate = 0;
                    if (StringUtils.isNotBlank(value)) {
                        Pair<Float, Float> pair = UbbTextUtils.parseFloatPair(value);
                        xRate = pair.first;
                        yRate = pair.second;
                    }
                    ScaledImageSpec imageSpec = new ScaledImageSpec(xRate, yRate);
                    p.addElement(imageSpec);
                } else if (code == 18) {
                    // Regroups the trailing TextSpans at this point; no style is pushed, so the
                    // matching close pops nothing.
                    trimLeadingWhitespace(p);
                } else if (code == 7 || code == 6) {
                    // Codes 7 and 6 push an unchanged copy of the style so that their closing pop
                    // stays balanced.
                    styleStack.push(textStyle);
                } else if (code == 14) {
                    int length = ParseUtils.parseIntOrDefault(value, 0);
                    SpaceElement element = new SpaceElement(length);
                    p.addElement(element);
                } else if (code == 17) {
                    // Only first options 1 and 2 add an element; any other value adds nothing,
                    // though the buffer was still flushed above.
                    Pair<Integer, Integer> pair = UbbTextUtils.parseListOptions(value);
                    if (pair.first == 1) {
                        BlankInfo info = new BlankInfo(leftFloatCount++, pair.second, 0);
                        p.addElement(info);
                    } else if (pair.first == 2) {
                        BlankInfo info = new BlankInfo(rightFloatCount++, pair.second, 1);
                        p.addElement(info);
                    }
                }
            }
        }
    }

    private int parseResId(String value) {
        int colorRes = 0;
        if (!StringUtils.isBlank(value)) {
            try {
                if (value.length() > 1) {
                    if (value.startsWith("@")) {
                        String textColorId = value.substring(1);
                        colorRes = Integer.parseInt(textColorId);
                    }
                }
            } catch (Exception e) {
                String message = "colorResId: " + value;
                LogUtils.logTag(this);
            }
        }
        return colorRes;
    }

    /**
     * Six-character values gain a leading "#", so "ff0000" becomes "#ff0000". Blank input, and
     * anything Color.parseColor rejects, returns defaultColor.
     */
    private static int parseColor(String value, int defaultColor) {
        if (!StringUtils.isBlank(value)) {
            try {
                if (value.length() == 6 && !value.startsWith("#")) {
                    value = "#" + value;
                }
                return Color.parseColor(value);
            } catch (Exception e) {
            }
        }
        return defaultColor;
    }

    /**
     * Pops elements from the end until a SpanGroup or another non-TextSpan element is reached;
     * that element stays. The removed TextSpans are re-added in their original order as one SpanGroup,
     * with leading whitespace stripped from its first span.
     */
    private static void trimLeadingWhitespace(Paragraph p) {
        SpanGroup spanGroup = new SpanGroup();
        List<UbbElement> children = p.elements;
        if (children == null || children.size() == 0) {
            return;
        }
        List<TextSpan> removed = new ArrayList<TextSpan>();
        while (children.size() > 0) {
            UbbElement last = children.get(children.size() - 1);
            // Stops at the first element, counting from the end, that is a SpanGroup or is not a
            // TextSpan.
            if (last instanceof SpanGroup || !(last instanceof TextSpan)) {
                break;
            }
            if (last instanceof TextSpan) {
                TextSpan span = (TextSpan) last;
                removed.add(span);
            }
            children.remove(children.size() - 1);
        }

        // With no TextSpans removed, nothing was popped and no group is added.
        if (removed.isEmpty()) {
            return;
        }
        // Spans were collected last-first, so walking backwards restores their order: elements
        // [img, A, B] become [img, group(A, B)].
        for (int i = removed.size() - 1; i >= 0; i--) {
            TextSpan span = removed.get(i);
            if (spanGroup.spans == null) {
                spanGroup.spans = new ArrayList<TextSpan>();
            }
            spanGroup.spans.add(span);
        }

        TextSpan first = spanGroup.spans.get(0);
        // Only the first span is trimmed; later spans keep their leading whitespace.
        first.text = first.text.replaceAll("^\\s+", "");
        p.addElement(spanGroup);
    }

    /**
     * Does nothing on an empty buffer. Otherwise the buffered text becomes one TextSpan carrying a
     * copy of the current style, it is appended to p, and the buffer restarts.
     */
    private void flushText(Paragraph p) {
        if (textBuffer.length() > 0) {
            TextSpan span = new TextSpan();
            span.style = currentStyle().copy();
            String t = textBuffer.toString();
            if (span.text == null) {
                span.text = t;
            } else {
                span.text = span.text + t;
            }
            p.addElement(span);
            textBuffer = new StringBuilder();
        }
    }

    private TextStyle currentStyle() {
        // With an empty stack, a new default style is returned without being pushed.
        if (!styleStack.empty()) {
            return styleStack.peek();
        } else {
            return new TextStyle();
        }
    }

    @Override
    public final void onCodePoint(int code) {
        if (code == 11 || UbbTags.isBlockTag(code)) {
            // Closings apply only while a Paragraph is on top; otherwise they are logged and
            // ignored, including a paragraph close.
            if (blockStack.empty() || !(blockStack.peek() instanceof Paragraph)) {
                logger.info("can't find open p when closing p");
            } else {
                if (code == 11) {
                    Paragraph p = (Paragraph) blockStack.pop();
                    flushText(p);
                    // A paragraph that starts with a SpanGroup also has its trailing TextSpans
                    // regrouped before it is added.
                    UbbElement first = CollectionUtils.isEmpty(p.elements) ? null : p.elements.get(0);
                    if (first instanceof SpanGroup) {
                        trimLeadingWhitespace(p);
                    }
                    document.paragraphs.add(p);
                } else {
                    Paragraph p = (Paragraph) blockStack.peek();
                    // Style closings flush first so the text keeps the style being closed, then
                    // pop that style.
                    if (code == 0 || code == 1 || code == 2 ||
                            code == 15 || code == 6 || code == 7) {
                        flushText(p);
                        styleStack.pop();
                    } else if (code == 16) {
                        // For codes 16, 3, 4, 5 and 14, the buffer goes into the last element
                        // instead of a TextSpan. That element must be the one onTag appended, or
                        // the cast throws.
                        String text = textBuffer.toString();
                        textBuffer = new StringBuilder();
                        BlankSpan span = (BlankSpan) p.getLastElement();
                        span.text = text;
                        span.style = currentStyle().copy();
                    } else if (code == 3) {
                        String text = textBuffer.toString();
                        textBuffer = new StringBuilder();
                        TextSpan2 span2 = (TextSpan2) p.getLastElement();
                        span2.text = text;
                        span2.style = currentStyle().copy();
                    } else if (code == 4) {
                        String text = textBuffer.toString();
                        textBuffer = new StringBuilder();
                        ImageSpec spec = (ImageSpec) p.getLastElement();
                        spec.source = text;
                    } else if (code == 5) {
                        String text = textBuffer.toString();
                        textBuffer = new StringBuilder();
                        ScaledImageSpec spec = (ScaledImageSpec) p.getLastElement();
                        spec.text = text;
                    } else if (code == 14) {
                        String text = textBuffer.toString();
                        textBuffer = new StringBuilder();
                        SpaceElement element = (SpaceElement) p.getLastElement();
                        element.label = text;
                    } else if (code == 17) {
                        textBuffer = new StringBuilder();
                    }
                }
            }
        }
    }

    @Override
    public final void onText(char[] chars, int start, int length) {
        // Characters only accumulate here; nothing is emitted until a tag or a closing flushes
        // them.
        textBuffer.append(chars, start, length);
    }

    /**
     * The number of elements created so far with first option 1.
     */
    public final int getLeftFloatCount() {
        return leftFloatCount;
    }

    /**
     * The number of elements created so far with first option 2.
     */
    public final int getRightFloatCount() {
        return rightFloatCount;
    }
}
