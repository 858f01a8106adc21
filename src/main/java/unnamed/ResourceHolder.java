/*
 * Mutable bundle of display values (a title with its size and color, an icon, a width and a
 * background), tied to the Context given in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceHolder {

    public String title;
    public Drawable icon;
    public int width;
    public int titleSize;
    public int titleColor;

    public Drawable background;

    public Context context;

    public ResourceHolder(Context ctx) {
        this.context = ctx;
    }
}
