package unnamed;

import android.content.res.Resources;

/**
 * Screen sizes and the layout sizes the views share, in pixels, read once when first used.
 */
public abstract class ConfigBase implements DimenConstants {

    /**
     * Read from DimenConstants once, when this class is loaded; a later change of screen size is
     * not seen here.
     */
    public static final int width = screenWidth;
    public static final int height = screenHeight;

    /**
     * Looked up by name among the platform's own dimens; 0 where the system defines none.
     */
    public static final int statusBarHeight = systemDimension("status_bar_height");
    public static final int titleBarHeight = barHeight;

    /** Height lost to the bottom of a window past which the soft keyboard counts as shown. */
    public static final int keyboardThreshold = ViewUtils.dipToPx(100);

    /** Widest an image answer is shown: the screen width less the page edges. */
    public static final int maxImageWidth = screenWidth - 2 * marginEdge;

    /**
     * Alias names for the shared margins. Each equals one DimenConstants margin, so changing a
     * margin there changes every alias built from it.
     */
    public static final int padding = marginNormal;
    public static final int defaultMargin = marginNormal;
    public static final int topPadding = marginNormal;
    public static final int topLineHeight = marginBig;
    public static final int itemPadding = marginSmall;
    public static final int imageMargin = marginSmall;
    public static final int gridSpacing = marginSmall;
    public static final int pagePadding = marginEdge;
    public static final int rightPadding = marginEdge;
    public static final int horizontalPadding = marginEdge;
    public static final int verticalPadding = marginSmall;
    public static final int paddingHorizontal = marginEdge;
    public static final int paddingVertical = marginNormal;
    public static final int paddingH = marginEdge;
    public static final int paddingV = marginSmall;

    /**
     * Returns a framework dimen in pixels, or 0 when the name is unknown, since getIdentifier
     * gives 0 then.
     */
    private static int systemDimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
