/*
 * Pixel sizes read once, on first use of the interface, from the application context, which must
 * exist by then; they never refresh afterward.
 */
package unnamed;

import com.vallenix.android.common.FbApplication;

public interface DimenConstants extends Dimens2
{

    public static final int barHeight = FbApplication.getAppContext().getResources().getDimensionPixelSize(DimenRes.bar_height);
    public static final int swipeDeleteWidth = FbApplication.getAppContext().getResources().getDimensionPixelSize(DimenRes.swipe_delete_width);
}
