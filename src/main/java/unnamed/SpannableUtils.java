package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

public abstract class SpannableUtils {

    private static SpannableString span(String text, Object what, int start, int end) {
        SpannableString s = new SpannableString(text);
        // start and end must lie within 0 and the text length, with start not past end, or setSpan
        // throws. EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unstyled.
        s.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The whole text in the given color value. */
    public static SpannableString colorText(String text, int color) {
        return span(text, new ForegroundColorSpan(color), 0, text.length());
    }

    /** The characters from start to end in the current theme's value of the color resource. */
    public static SpannableString colorTextWithTheme(Context context, String text, int colorRes, int start, int end) {
        return span(text, new ForegroundColorSpan(ThemeUtils.getColor(context, colorRes)), start, end);
    }

    /** The characters from start to end in the text appearance of the style resource. */
    public static SpannableString applyTextStyle(Context context, String text, int styleRes, int start, int end) {
        return span(text, new TextAppearanceSpan(context, styleRes), start, end);
    }

    /** A count shown after a subject or keypoint name, in the theme's description color. */
    public static SpannableString subjectCountText(Context context, String count) {
        return colorTextWithTheme(context, count, ColorRes2.text_description, 0, count.length());
    }
}
