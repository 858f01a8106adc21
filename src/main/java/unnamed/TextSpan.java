/*
 * A run of text with a TextStyle. applyStyle turns the style into a styled copy of a given paint,
 * which layout uses to measure and draw the span. Subclasses mark spans that get their own kind of
 * text run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextSpan
        extends UbbElement
{

    public String text;

    public TextStyle style = new TextStyle();

    public final Paint applyStyle(Paint paint, Context context)
    {
        // 复制一份画笔，不修改传入的画笔
        paint = new Paint(paint);
        // Bold and italic together give BOLD_ITALIC; the family is always sans-serif, whatever
        // fontFamily holds in the style.
        int flag = Typeface.NORMAL;
        if (style.bold && style.italic) {
            flag = Typeface.BOLD_ITALIC;
        } else if (style.bold) {
            flag = Typeface.BOLD;
        } else if (style.italic) {
            flag = Typeface.ITALIC;
        }
        Typeface typeface = Typeface.SANS_SERIF;
        paint.setTypeface(Typeface.create(typeface, flag));
        paint.setUnderlineText(style.underline);
        paint.setStrikeThruText(style.strikethrough);

        // A colour resource id wins over fontColor. With neither set, the copied colour is kept.
        // An id with a null context also leaves the colour as it was.
        if (style.colorResId == 0) {
            Integer colorInt = style.fontColor;
            if (colorInt != null) {
                paint.setColor(colorInt);
            }
        } else if (context != null) {
            // The resource id is mapped through the current theme first, so the same id can give
            // different colours under different themes.
            int colorId = ThemeUtils.getColorId(context, style.colorResId);
            paint.setColor(context.getResources().getColor(colorId));
        }

        return paint;
    }

    @Override
    public String toString()
    {
        return style.toString() + text;
    }
}
