package unnamed;

import android.graphics.Bitmap;

/**
 * Services that renderables need during layout: text transforms, bitmaps, styles, paddings and
 * redraw requests.
 */
public interface LayoutContext2 {
    String transformText(String src, int item);
    String transformSpan(String src, int groupId);

    Bitmap getBitmap(SpaceElement element);
    BlankView getTextStyle(int item);
    ClozeBlankView getRunStyle(int item);

    /**
     * get the line limit of the ubb to layout.
     */
    int getLineCount();

    /**
     * get space between lines.
     */
    int getLineSpacing();

    /**
     * top of the paragraph within the ubb view, which views placed over the paragraph add to its
     * y.
     */
    float getAscent();

    void requestRedraw(boolean requireLayout);

    /**
     * 得到topPadding
     */
    float getTopPadding();

    /**
     * 得到bottomPadding
     */
    float getBottomPadding();

    /**
     * 是否可选择
     */
    boolean isSelectable();
    /**
     * 是否显示纠错
     */
    boolean isCorrectionShown();
}
