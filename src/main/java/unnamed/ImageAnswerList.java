/*
 * Base for lists of image views held in a LinearLayout. Subclasses add each view to both the
 * container and items, and this class reads items back by position or image id, clears both
 * together and builds gallery data. Because buildGalleryData adds entries in items order, a view's
 * index in items is also its gallery index.
 */
package unnamed;

import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageAnswerList<Image extends BaseImageView> {
    protected FbActivity activity;
    protected LinearLayout container;
    protected List<Image> items;

    public ImageAnswerList(FbActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        this.items = new ArrayList<>();
    }

    public final void clear() {
        // Container views and items are cleared together so the two stay in step.
        this.container.removeAllViews();
        this.items.clear();
    }

    public final ImageGalleryActivity.ImageGalleryData buildGalleryData() {
        // Sized to the item count, with one entry per view in items order.
        ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(this.items.size());
        for (Image image : this.items) {
            data.addItem(image.getData());
        }
        return data;
    }

    public final FbActivity getActivity() {
        return this.activity;
    }

    public final boolean containsImage(String imageId) {
        for (Image item : this.items) {
            if (StringUtils.equalsNullSafe(imageId, item.getImageId())) {
                return true;
            }
        }
        return false;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Image getItem(int position) {
        // Out-of-range positions return null instead of throwing; on an empty list that is every
        // position.
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }
}
