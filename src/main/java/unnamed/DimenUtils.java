package unnamed;

import android.widget.TextView;

/**
 * ViewUtils' dp, sp and text size helpers, with the names their callers use.
 */
public abstract class DimenUtils extends ViewUtils {

    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int dp2px(float dp) {
        return dipToPx(dp);
    }

    /**
     * Takes sp despite the name; the result is in pixels.
     */
    public static int toPixels(float sp) {
        return spToPx(sp);
    }

    /** The view's centre x in the window, where a bar's menu points. */
    public static int parseIntText(TextView view) {
        return getCenterX(view);
    }

    /** Sets the text size in sp. */
    public static void setTextSize(TextView view, int sp) {
        setTextSizeFromSp(view, sp);
    }

    /** Sets the text size in px. */
    public static void setTextSize(TextView view, float px) {
        // The float overload takes px and the int overload takes sp, so an int argument picks sp.
        setTextSizePx(view, px);
    }

    public static void setTextSizeFromDimen(TextView view, int dimenId) {
        setTextSizeFromResource(view, dimenId);
    }
}
