/*
 * Gallery thumbnail that uses one remote URL as base, preview and loaded image, with static
 * helpers for grid cell size.
 */
package unnamed;

import android.content.Context;

public final class ImageGalleryItemView extends UploadImageItemView
{

    public ImageGalleryItemView(Context context)
    {
        super(context);
    }

    public ImageGalleryItemView(Context context, byte unused)
    {
        // The unused byte only selects the two-argument super constructor.
        super(context, false);
    }

    public final void setImageUrl(String s)
    {
        item.setBaseUrl(s);
        item.setPreviewUrl(s);
        asyncImage.loadRemoteImage(s);
    }

    public static int getItemHeight()
    {
        return NotificationConfig.gridSpacing;
    }

    public static int getItemWidth()
    {
        AppPreferences.getInstance();
        // Four columns with five gaps: screen 1080 and spacing 20 give (1080 - 100) / 4 = 245.
        return (AppPreferences.getScreenWidth() - 5 * NotificationConfig.gridSpacing) / 4;
    }

}
