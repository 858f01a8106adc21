/*
 * Host callbacks behind ParagraphView. The view asks for line limits and the display mode, and
 * reports its sizing, drawing and tapped items. ParagraphViewLayoutContext forwards text
 * transforms, bitmaps, styles, paddings and feature flags, and ParagraphViewListener checks
 * isShowSelect before it collects items.
 */
package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.ubb.view.FUbbView;

public interface UbbDelegate {
    /**
     * 段落排版完成后回报其行数
     */
    void onParagraphSized(int index, int lineCount);

    /**
     * 段落的行数限制，为0时隐藏该段落
     */
    int getLineCountAt(int index);

    /**
     * 获取段落显示模式
     */
    FUbbView.DisplayMode getDisplayMode();

    void onRefreshRequested();

    /**
     * 返回该元素内容是否需要被取词
     */
    boolean isHighlightEnabled();

    /**
     * Called at the end of every onDraw with the paragraph index.
     */
    void onParagraphDrawn(int item);

    /**
     * Receives the data of a highlight item tapped with a down and up inside its bounds.
     */
    void onItemAdded(UbbElement item);

    String transformText(String src, int item);

    String transformSpan(String src, int groupId);

    Bitmap getBitmap(SpaceElement element);

    BlankView getTextStyle(int item);

    ClozeBlankView getRunStyle(int item);

    /**
     * 得到行限制，用来获得部分行数的Format
     */
    int getLineCountOf(int item);

    /**
     * 得到topPadding
     */
    float getTopPaddingValue();

    /**
     * 得到bottomPadding
     */
    float getBottomPaddingValue();

    /**
     * When this is false, highlight items are not collected, so taps on them are not reported.
     */
    boolean isShowSelect();

    /**
     * 是否显示纠错
     */
    boolean isCorrectionEnabled();
}
