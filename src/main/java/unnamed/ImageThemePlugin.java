/*
 * Singleton theme plugin that loads remote images into async image views. It rewrites the url's
 * theme query parameter through ThemeUtils only when the view already reports a loaded image, and
 * otherwise loads the url as given. Both apply methods return the plugin so calls can be chained.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.common.ui.AsyncRoundImageView;

public final class ImageThemePlugin extends ThemePlugin {
    private ImageThemePlugin() {
    }

    public static ImageThemePlugin getImagePlugin() {
        // Creation is double-checked and locks on ThemePlugin.class; the shared instance field is
        // inherited from ThemePlugin and is cast to this type.
        if (instance == null) {
            synchronized (ThemePlugin.class) {
                if (instance == null) {
                    instance = new ImageThemePlugin();
                }
            }
        }
        return (ImageThemePlugin)instance;
    }

    public final ThemePlugin applyImageTheme(AsyncImageView imageView, String url) {
        Context context = imageView.getContext();
        boolean loaded = imageView.isImageLoaded();
        if (loaded) {
            url = ThemeUtils.getThemedUrl(context, this.theme, url);
        }
        imageView.loadRemoteImage(url);
        return this;
    }

    public final ThemePlugin applyRoundImageTheme(AsyncRoundImageView imageView, String url) {
        Context context = imageView.getContext();
        boolean loaded = imageView.isImageLoaded();
        if (loaded) {
            url = ThemeUtils.getThemedUrl(context, this.theme, url);
        }
        imageView.loadRemoteImage(url);
        return this;
    }
}
