/*
 * Background task that stores one bitmap in the memory and disk bitmap cache under its key. A
 * blank key or null bitmap makes it do nothing, and it returns null either way.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public final class SaveBitmapTask extends AsyncTask {
	private String cacheKey;
	private Bitmap bitmap;

	@Override
	protected final Object doInBackground(Object[] params) {
		if (StringUtils.isNotBlank(cacheKey) && bitmap != null) {
			BitmapCache.getInstance().putMemoryAndDisk(cacheKey, bitmap);
		}
		return null;
	}

	public SaveBitmapTask(String cacheKey, Bitmap bitmap) {
		super();
		this.cacheKey = cacheKey;
		this.bitmap = bitmap;
	}
}
