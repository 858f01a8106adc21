/*
 * Abstract image cell that exposes the gallery item it wraps: its parsed URI, its image id and the
 * item itself. It also holds a click handler for subclasses to call. Placeholder and doodle checks
 * answer false unless a subclass overrides them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

public abstract class BaseImageView extends FbRelativeLayout {
	protected ImageGalleryActivity.ImageGalleryItem item;
	protected ImageClickHandler delegate;

	public BaseImageView(Context context) {
		super(context);
	}

	public Uri getUri() {
		// An empty or missing URI string gives null instead of an empty parsed Uri, so callers
		// must handle null.
		return TextUtils.isEmpty(item.getUriString()) ? null : Uri.parse(item.getUriString());
	}

	public boolean isPlaceholder() {
		return false;
	}

	public boolean hasDoodle() {
		return false;
	}

	public String getImageId() {
		return item.getImageId();
	}

	public ImageGalleryActivity.ImageGalleryItem getData() {
		return item;
	}

	public void setDelegate(ImageClickHandler delegate) {
		this.delegate = delegate;
	}
}
