/*
 * Shows a full-screen floating banner whose cover image is already in the SVG bitmap cache.
 * selectBanner picks the first unexpired banner the user has not closed. If that banner's cover is
 * cached, it stores the banner in the static pendingBanner and returns true. Otherwise it starts
 * at most one BannerCoverLoadTask at a time and returns false, so callers try again later. The
 * dialog dismisses itself unless both the pending banner and its cached bitmap exist. The image
 * and close clicks both record the banner as closed before dismissing, so later selections skip
 * it.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.practice.Banner;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class HardNotificationFragment extends BaseDialogFragment2 {
    /**
     * Shared by all instances: written by selectBanner, read when the dialog is built and by its
     * click handlers.
     */
    static Banner pendingBanner = null;
    /**
     * True from the start of a cover download until BannerCoverLoadTask.onPostExecute, which keeps
     * selectBanner from starting parallel downloads.
     */
    static boolean loading = false;
    
    @ViewInject(R.id.view_image)
    private ImageView imageView;
    @ViewInject(R.id.view_close)
    private TextView closeView;
    @ViewInject(R.id.view_cover)
    private View coverView;
    
    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        // Uses a translucent, title-less theme so the inflated layout covers the whole screen.
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View contentView = LayoutInflater.from((FbActivity) getActivity()).inflate(
                R.layout.dialog_hard_notification, null);
        dialog.setContentView(contentView);
        return dialog;
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
    
    @Override
    protected final void onDialogCreated(Dialog dialog) {
        if (pendingBanner == null) {
            dismiss();
            return;
        }
        Bitmap image = SvgBitmapCache.getInstance().getCachedBitmap(pendingBanner.getCoverImageUrl());
        if (image == null) {
            dismiss();
            return;
        }
        // Marks the banner as on screen for isShowing. Set only after both early-dismiss checks
        // pass.
        shown = true;

        FrogLogger.getInstance().logNotificationEvent(pendingBanner.getId(), "FloatingLayer", "enter");
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logNotificationClick(pendingBanner.getId(), "FloatingLayer", "open");
                if (pendingBanner != null) {
                    String webUrl = pendingBanner.getWebUrl();
                    // A non-blank web URL gets "?" and the ad query string appended. A blank one
                    // is passed to UrlRouter unchanged, along with the native URL.
                    if (StringUtils.isNotBlank(webUrl)) {
                        webUrl = webUrl + "?" + ApiUrls.getAdQueryString("yuantiku_splash");
                    }
                    UrlRouter.handleUrl(pendingBanner.getNativeUrl(), webUrl);
                }
                dismissBanner();
            }
        });
        
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logNotificationClick(pendingBanner.getId(), "FloatingLayer", "close");
                dismissBanner();
            }
        });
    }

    public static boolean selectBanner(List<Banner> banners) {
        // An empty banner list falls through and returns false.
        if (!CollectionUtils.isEmpty((Collection) banners)) {
            final Map<Integer, Long> closedBanners = StudyPrefs.getInstance().getClosedNotificationIds();
            long now = System.currentTimeMillis();
            // Find the first alive and not closed banner.
            Banner currentBanner = null;
            for (Banner b : banners) {
                // Times are compared in milliseconds, so a banner ending exactly now is treated as
                // expired. Closed banners are matched by id against the saved map.
                if (b.getEndTime() > now && !closedBanners.containsKey(b.getId())) {
                    currentBanner = b;
                    break;
                }
            }
            // A banner with a blank cover URL is never shown and starts no download.
            if (currentBanner != null && !StringUtils.isBlank(currentBanner.getCoverImageUrl())) {
                String imageUrl = currentBanner.getCoverImageUrl();
                if (SvgBitmapCache.getInstance().getCachedBitmap(imageUrl) == null) {
                    if (!loading) {
                        new BannerCoverLoadTask(imageUrl).execute();
                        loading = true;
                    }
                    // The caller gets false while the cover is missing. The same banner can be
                    // selected once the bitmap is in the cache.
                    return false;
                }
                pendingBanner = currentBanner;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Static, so isShowing answers across instances. It is cleared only by dismissBanner.
     */
    private static boolean shown;
    
    public static boolean isShowing() {
        return shown;
    }
    
    final void dismissBanner() {
        // Saving the id first makes selectBanner skip this banner from now on.
        StudyPrefs.getInstance().saveClosedNotificationId(pendingBanner.getId());
        dismiss();
        shown = false;
    }
    
    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Applies the themed background color to the cover view after the base theme pass.
        ThemePlugin.getInstance().applyBackgroundVariant(coverView, R.color.bg_006);
    }
}
