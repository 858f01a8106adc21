/*
 * Adds fixed-size image tiles to a container, each with a left margin and its picture stretched to
 * fill the tile. calcImageWidth gives a tile width that fits four tiles across the screen.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallenix.android.common.activity.FbActivity;

public class ImageRowLayout extends ImageAnswerList<UploadImageItemView> {
    protected static final int imageMargin = NotificationConfig.imageMargin;

    public ImageRowLayout(FbActivity activity, LinearLayout container) {
        super(activity, container);
    }

    public UploadImageItemView addImage(int width, int height) {
        UploadImageItemView imageView = new UploadImageItemView(super.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(imageMargin, 0, 0, 0);
        this.container.addView(imageView, lp);
        this.items.add(imageView);
        ImageView image = imageView.getImageView();
        // -1 is MATCH_PARENT for both sides, so with FIT_XY the picture fills the whole tile.
        image.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageLoadedCallback(new ImageScaleTypeCallback(image));
        return imageView;
    }

    public static int calcImageWidth() {
        AppPreferences.getInstance();
        // Four tiles and five margins fill the screen width. For example, a 1080 px screen with 20
        // px margins gives (1080 - 100) / 4 = 245 px, and integer division drops any remainder.
        return (AppPreferences.getScreenWidth() - (imageMargin * 5)) / 4;
    }
}
