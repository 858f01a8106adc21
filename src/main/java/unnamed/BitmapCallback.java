package unnamed;

import android.graphics.Bitmap;

/**
 * 获取 bitmap 回调
 */
public interface BitmapCallback
{
	/**
	 * 获取
	 */
	void onLoaded(final Bitmap bitmap);
}
