/*
 * A single-line TextView that shortens its text while measuring when the full text is wider than
 * its measured width, preferring to cut at a 、 separator. setText(String) records the full text.
 * onMeasure works from that record and writes the shortened text through super.setText, so the
 * record is kept and a wider measure can restore the full text.
 */
package com.vallenix.android.s.lockscreen;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.StringUtils;

public class LockScreenSubjectSelectedText extends TextView {

    /**
     * The full text as last passed to setText(String); the shortened forms set in onMeasure don't
     * replace it.
     */
    private String text;

    public LockScreenSubjectSelectedText(Context context) {
        super(context);
        setSingleLine(true);
    }

    public LockScreenSubjectSelectedText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSingleLine(true);
    }

    public LockScreenSubjectSelectedText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setSingleLine(true);
    }

    /**
     * An overload, not an override of setText(CharSequence), so only calls whose argument has the
     * static type String record the full text.
     */
    public void setText(String text) {
        super.setText(text);
        this.text = text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only AT_MOST and EXACTLY widths are fitted; an UNSPECIFIED width keeps the default
        // measure.
        if (MeasureSpec.getMode(widthMeasureSpec) != Integer.MIN_VALUE &&
                MeasureSpec.getMode(widthMeasureSpec) != 1073741824) {
            return;
        }

        Paint paint = getPaint();
        String shown = getText().toString();
        // Uses the recorded text when the shown text, minus a trailing ellipsis, is its prefix, so
        // a shortened display can grow back; otherwise it uses what is shown.
        String fullText = text != null && text.trim().startsWith(shown.replaceFirst("\u2026$", "")) ? text : shown;
        if (paint.measureText(fullText) > (float) measuredWidth) {
            float textSize = paint.getTextSize();
            // When the width is smaller than one character's size, the text is cleared.
            if (Float.compare((float) measuredWidth, textSize) < 0) {
                if (!shown.isEmpty()) {
                    super.setText("");
                }
                return;
            }

            String newText = fullText.trim();
            // Estimates how many characters fit by treating each one as textSize wide; e.g. width
            // 300 and size 40 give 7.
            int fitCount = (int) Math.floor(measuredWidth / textSize);
            // Cut the list at a separator so that no subject name is shown only in part
            if (newText.length() > fitCount && fitCount > 0) {
                // For "AB、CD、EF" with fitCount 7, the character at index 6 is E, so the cut is at
                // the last separator before it, index 5; with no earlier separator, or with the
                // separator at index fitCount-1, the cut is at fitCount-1.
                if (!newText.substring(fitCount - 1, fitCount).equals("、")) {
                    int lastIndex = newText.substring(0, fitCount - 1).lastIndexOf("、");
                    if (lastIndex >= 0) {
                        newText = StringUtils.truncate(newText, lastIndex);
                    } else {
                        fitCount--;
                        newText = StringUtils.truncate(newText, fitCount);
                    }
                } else {
                    fitCount--;
                    newText = StringUtils.truncate(newText, fitCount);
                }
            }
            // Sets the text only when it changed, so a measure whose result matches the display
            // doesn't set the text again.
            if (!newText.equals(shown)) {
                super.setText(newText);
            }
        } else if (!fullText.equals(shown)) {
            super.setText(fullText);
        }
    }
}
