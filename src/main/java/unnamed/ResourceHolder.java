package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Mutable holder; only the context is set at construction.
 */
public final class ResourceHolder {

    public String label;
    public Drawable icon;
    public int width;
    public int height;
    public int padding;

    Drawable placeholder;

    public Context context;

    public ResourceHolder(Context ctx) {
        this.context = ctx;
    }
}
