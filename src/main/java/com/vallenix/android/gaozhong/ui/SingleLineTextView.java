/*
 * Keeps a text view to one line and, when the shown text is wider than the measured width,
 * rebuilds it as prefix plus a shortened middle plus suffix so the fixed ends stay visible.
 * setText and setTextParts store the parts, and onMeasure does the shortening after the normal
 * measure pass. onMeasure clears the text when not even one character fits between prefix and
 * suffix.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.StringUtils;

/**
 * 单行的TextView，插入了可变部分的省略功能
 * 目前只支持前后缀不变的效果
 */
public class SingleLineTextView extends TextView
{
    private String prefix;
    /**
     * Holds the untruncated middle text, so a later measure shortens from the original rather than
     * from an already shortened string.
     */
    private String fullText;
    private String suffix;

    public SingleLineTextView(final Context context)
    {
        super(context);
        setSingleLine(true);
    }

    public SingleLineTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setSingleLine(true);
    }

    public SingleLineTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        setSingleLine(true);
    }

    /**
     * Overloads rather than overrides the CharSequence setText, so only calls typed with a String
     * record fullText; prefix and suffix from an earlier setTextParts call are kept.
     */
    public void setText(final String text)
    {
        super.setText(text);
        this.fullText = text;
    }

    public final void setTextParts(final String prefix, final String text, final String suffix)
    {
        super.setText(prefix + text + suffix);
        this.prefix = prefix;
        this.fullText = text;
        this.suffix = suffix;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int specWidth = getMeasuredWidth();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Under UNSPECIFIED the view may grow to fit its text, so nothing is shortened.
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY)
        {
            return;
        }

        final Paint paint = this.getPaint();
        final String realText = this.getText().toString();
        final float realTextSize = paint.measureText(realText);

        if (realTextSize > specWidth)
        {
            if (this.prefix == null)
            {
                this.prefix = "";
            }

            if (this.suffix == null)
            {
                this.suffix = "";
            }

            final float prefixWidth = paint.measureText(this.prefix);
            final float suffixWidth = paint.measureText(this.suffix);
            // The text size in pixels stands in as the width of every character, so the count
            // below is an estimate rather than a measured fit.
            final float singleWidth = paint.getTextSize();

            final float needWidth = specWidth - prefixWidth - suffixWidth;
            String subText2 = null;
            String morphedText = null;
            if (Float.compare(needWidth, singleWidth) >= 0)
            {
                subText2 = (this.fullText != null ? this.fullText : realText).trim();
                // Worked example: width 300, prefix 60, suffix 40 and text size 20 leave needWidth
                // 200, so length is 10, and a longer middle is passed to StringUtils.truncate with
                // 9.
                final int length = (int) Math.floor(needWidth / singleWidth);
                if (subText2.length() > length)
                {
                    subText2 = StringUtils.truncate(subText2, length - 1);
                }
                morphedText = this.prefix + subText2 + this.suffix;
                // This bypasses the override above so fullText keeps the original text.
                super.setText(morphedText);
            }
            else
            {
                // When less than one character's width remains, the view shows nothing at all
                // rather than a partial prefix or suffix.
                super.setText("");
            }
        }
    }
}
