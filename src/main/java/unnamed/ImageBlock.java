/*
 * Draws an inline image inside a text line, with subclasses supplying the source URL and its
 * declared size. getBound sizes the image from the loaded bitmap or from the declared size, caps
 * it at maxWidth and centres it on the text line. drawElement paints the bitmap into that box, or
 * a placeholder, and asks BitmapCache for the image when no bitmap is available. ImageLoadCallback
 * stores the result in bitmap and asks callback for a redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbSelectorPair;

public abstract class ImageBlock extends RenderableElement {
    Bitmap bitmap;
    LayoutContext2 callback;
    Paint paint;
    float maxWidth;
    /**
     * Set on each draw of a bitmap: true only when the bitmap was wider than its bound and was
     * drawn shrunk.
     */
    boolean scaledDown;

    private Context context = null;
    /**
     * When set, the size is multiplied by DensityScale.scale, narrower bitmaps are stretched to
     * the bound, and a cover colour is painted over the image or a loading placeholder is shown.
     */
    private boolean stretch = false;
    /**
     * While true and no bitmap is held, drawElement loads a scaled copy synchronously. While true
     * and a bitmap is held, getBound skips density scaling.
     */
    protected boolean loading = false;

    public ImageBlock(float maxWidth, LayoutContext2 callback, Paint paint, Context context, boolean stretch) {
        this.maxWidth = maxWidth;
        this.callback = callback;
        this.paint = paint;
        this.context = context;
        this.stretch = stretch;
    }

    @Override
    public void drawElement(Canvas canvas, float left, float top, Bounds lineBounds, StringBuilder accumulatedText,
                            HighlightAreas highlightAreas, LayoutBox lastShape, UbbSelectorPair selectors,
                            boolean isDarkBackground, ParagraphListener paragraphListener) {
        Bitmap bitmap = getBitmap();
        // With loading set, a scaled copy is fetched at the bound size; that copy is used for this
        // draw only and is not stored in bitmap.
        if (bitmap == null && loading) {
            Bounds b = getBound();
            bitmap = BitmapCache.getInstance().loadScaled(getSource(), b.width, b.height);
        }
        if (bitmap != null) {
            Bounds b = getBound();
            float yOffset = top + b.top;
            Rect rect = null;
            // bitmap scale down
            if (bitmap.getWidth() > b.width) {
                scaledDown = true;
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                rect = new Rect((int) left, (int) yOffset, (int) (left + b.width), (int) (yOffset + b.height));
                canvas.drawBitmap(bitmap, src, rect, paint);
            } else if (stretch && bitmap.getWidth() < b.width) {
                //  image width less than stretch size
                scaledDown = false;
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                rect = new Rect((int) left, (int) yOffset, (int) (left + b.width), (int) (yOffset + b.height));
                canvas.drawBitmap(bitmap, src, rect, paint);
            } else {
                scaledDown = false;
                canvas.drawBitmap(bitmap, (int) left, (int) yOffset, paint);
            }
            if (stretch) {
                // draw the cover overlay
                if (rect == null) rect = new Rect((int) left, (int) yOffset, (int) (left + bitmap.getWidth()), (int) (yOffset + bitmap.getHeight()));
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Paint.Style.FILL);
                p.setColor(ThemeUtils.getColor3(context, ColorRes.image_cover));
                canvas.drawRect(rect, p);
            }
        } else {
            String url = getSource();
            // A blank source draws nothing. Otherwise a load is requested on every draw that ends
            // without a bitmap.
            if (StringUtils.isNotBlank(url)) {
                if (stretch) {
                    // draw a loading placeholder
                    Bounds b = getBound();
                    float bTop = top + b.top;
                    int width = Math.round(b.width);
                    int height = Math.round(b.height);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(ThemeUtils.getColor3(context, ColorRes.bg_loading_image));
                    canvas.drawRect(left, bTop, left + width, bTop + height, paint);
                    // The default image is centred only when the box is at least 100 by 100;
                    // smaller boxes get just the plain fill.
                    if (width >= 100 && height >= 100) {
                        Bitmap bit = BitmapCache.getInstance().getResourceBitmap(ThemeUtils.getDrawableId(context, DrawableRes.default_img));
                        canvas.drawBitmap(bit, left + (width - bit.getWidth()) / 2, bTop + (height - bit.getHeight()) / 2, paint);
                    }
                }

                // Fetched from the network when no cache holds it, formulas too.
                BitmapCache.getInstance().getBitmapAsync(url, true, new ImageLoadCallback(this));
            }
        }
        // The base drawing runs after the image in every case, including when nothing was drawn.
        super.drawElement(canvas, left, top, lineBounds, accumulatedText, highlightAreas, lastShape, selectors, isDarkBackground, paragraphListener);
    }

    private Bitmap getBitmap() {
        if (bitmap == null) {
            // A cached bitmap is adopted once; after that the field is kept and the cache is no
            // longer consulted.
            Bitmap cached = BitmapCache.getInstance().getCachedBitmap(getSource());
            if (cached != null) {
                bitmap = cached;
            }
        }
        return bitmap;
    }

    @Override
    public final Bounds getBound() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        Bitmap bitmap = getBitmap();
        float width, height;
        boolean isImageLoading = false;
        if (bitmap != null) {
            // Density scaling is skipped only for a held bitmap while loading is set; declared
            // sizes are always scaled when stretch is on.
            isImageLoading = loading;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = getSourceWidth();
            height = getSourceHeight();
        }

        // scale image
        if (stretch && !isImageLoading) {
            width *= DensityScale.scale;
            height *= DensityScale.scale;
        }

        // Oversized images keep their aspect ratio: 800 by 400 with maxWidth 600 becomes 600 by
        // 300.
        if (width > maxWidth) {
            height = maxWidth * height / width;
            width = maxWidth;
        }
        float normalizedHeight = fm.descent - fm.ascent;
        // vertically center the image on the text line
        float imageTop = -(height / 2 + normalizedHeight / 2 - fm.descent);
        return new Bounds(0, imageTop, width, height);
    }

    @Override
    protected final Paint getPaint() {
        return paint;
    }

    protected abstract String getSource();

    protected abstract int getSourceWidth();

    protected abstract int getSourceHeight();
}
