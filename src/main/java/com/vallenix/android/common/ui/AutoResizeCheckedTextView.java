/*
 * Checked text view that shrinks or grows its font to fit its padded box. Changing the text sets
 * needsResize; the next onDraw that has a measured size runs a binary search over font sizes,
 * using a copy of the view's paint and a wrapped StaticLayout, applies the result in pixels and
 * clears the flag. Line spacing set through setLineSpacing is kept so the trial layouts space
 * lines as the view does.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import unnamed.StyleableRes;

public class AutoResizeCheckedTextView extends CheckedTextView {

    private TextPaint textPaint;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    private float maxFontSize;
    private float minFontSize;
    private boolean limitWidthOnly;
    private boolean needsResize;

    public AutoResizeCheckedTextView(Context context) {
        super(context);
        needsResize = false;
        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
        // Without attrs the bounds take the attribute defaults and limitWidthOnly stays false.
        maxFontSize = 1000;
        minFontSize = 5;
        loadAttributes(context, null);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor leaves a resize pending once construction ends.
        needsResize = true;
        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
        loadAttributes(context, attrs);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        needsResize = false;
        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // A separate paint is used so trial sizes never change the view's own paint.
        this.textPaint = new TextPaint();
        if (attrs != null) {
            TypedArray styleAttrs = context.obtainStyledAttributes(attrs,
                    StyleableRes.AutoResizeCheckedTextView, 0, 0);
            // The bounds default to 1000 and 5 px when the attributes are missing.
            maxFontSize = styleAttrs.getDimension(StyleableRes.AutoResizeCheckedTextView_maxFontSize,
                    1000);
            minFontSize = styleAttrs.getDimension(StyleableRes.AutoResizeCheckedTextView_minFontSize,
                    5);
            limitWidthOnly = styleAttrs.getBoolean(StyleableRes.AutoResizeCheckedTextView_limitWidthOnly,
                    false);
            styleAttrs.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsResize) {
            String text = getText().toString();
            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            // Before measurement both sizes are 0, so the search waits for a later draw with the
            // flag still set.
            if (viewWidth > 0 && viewHeight > 0) {
                int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
                int availableHeight = viewHeight - getPaddingTop() - getPaddingBottom();
                textPaint.set(getPaint());
                float minFontSize = this.minFontSize;
                float maxFontSize = this.maxFontSize;
                float tryFontSize = minFontSize;
                // binary search for the largest font size that fits
                while (minFontSize <= maxFontSize) {
                    // Each step moves a bound 1 px past the tried size, so the default 5 to 1000
                    // range ends after about 10 tries: 502.5 first, then 251.25 if that was too
                    // big, and so on.
                    tryFontSize = (minFontSize + maxFontSize) / 2;
                    textPaint.setTextSize(tryFontSize);
                    int textWidth = (int) textPaint.measureText(text);
                    StaticLayout layout = new StaticLayout(text, textPaint, availableWidth,
                            Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
                    int textHeight = layout.getHeight();
                    // Width is measured on one unwrapped line, while height comes from the wrapped
                    // layout; limitWidthOnly skips the height test. Both tests are strict, so an
                    // exact fit counts as too big.
                    if (textWidth < availableWidth && (limitWidthOnly || textHeight < availableHeight)) {
                        minFontSize = tryFontSize + 1;
                    } else {
                        maxFontSize = tryFontSize - 1;
                    }
                }
                // When a size fit, minFontSize ends one above the last size that did, so
                // subtracting 1 applies that size.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize - 1);
                needsResize = false;
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Any new text schedules a new search on the next draw.
        needsResize = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the trial layouts; this does not schedule a resize by itself.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }
}
