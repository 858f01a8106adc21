/*
 * BitmapCache subclass that reports nothing cached, ignores linkKey and returns null from
 * loadScaled instead of reading the disk.
 */
package unnamed;

import android.graphics.Bitmap;

public class NoOpBitmapCache extends BitmapCache
{
	public static NoOpBitmapCache getInstance()
	{
		if (instance == null)
		{
			synchronized (BitmapCache.class)
			{
				if (instance == null)
				{
					instance = new NoOpBitmapCache();
				}
			}
		}
		// The cast throws ClassCastException if BitmapCache.getInstance filled the shared field
		// first.
		return (NoOpBitmapCache) instance;
	}

	public boolean isCached(String uri)
	{
		return false;
	}

	public void linkKey(String uri, String mime)
	{

	}

	public Bitmap loadScaled(String key, float width, float aspectRatio)
	{
		return null;
	}
}
