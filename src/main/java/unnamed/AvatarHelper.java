/*
 * Shows the current user's avatar in an ImageView or as the right compound drawable of a TextView.
 * Both entry points first show the default avatar, then ask load for a bitmap; load prefers a
 * bitmap already held in BitmapCache under the user's avatar key and otherwise fetches the server
 * image for the avatar id. The callback swaps the picture in when it arrives.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Shows the user's avatar: the clipped picture cached under the user's avatar key, else the
 * server image of the avatar id; until one loads, the default avatar.
 */
public final class AvatarHelper {
    /**
     * Edge length in pixels of the drawable set by setRight: 40dp converted for this screen's
     * density.
     */
    private static final int SIZE = DimenUtils.dipToPx(40.0f);

    public static void loadAvatar(FbActivity activity, final ImageView view) {
        view.setImageResource(R.drawable.icon_default_avatar);
        load(new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }
        });
    }

    /** Puts the avatar at the right end of a text cell's content view. */
    public static void setAvatar(final Activity activity, final TextView view) {
        setRight(view, activity.getResources().getDrawable(R.drawable.icon_default_avatar));
        load(new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                setRight(view, new BitmapDrawable(activity.getResources(), bitmap));
            }
        });
    }

    static void setRight(TextView view, Drawable drawable) {
        // setCompoundDrawables draws nothing without bounds, so each drawable is sized to SIZE by
        // SIZE first.
        drawable.setBounds(0, 0, SIZE, SIZE);
        view.setCompoundDrawables(null, null, drawable, null);
    }

    private static void load(BitmapCallback callback) {
        String key = UserLogic.getAvatarCacheKey();
        // A bitmap already in memory is handed back through callback, and the server is not asked.
        if (BitmapCache.getInstance().getCachedBitmap(key) != null) {
            BitmapCache.getInstance().getBitmapAsync(key, false, callback);
            return;
        }
        UserInfo info = UserLogic.getUserInfo();
        // With no user info or a blank avatar id nothing loads, so the default avatar set by the
        // caller stays.
        if (info != null && StringUtils.isNotBlank(info.getAvatarId())) {
            AsyncImageView.getImageCache().getBitmapAsync(ApiUrls.getApeSizedImageUrl(info.getAvatarId()), true, callback);
        }
    }
}
