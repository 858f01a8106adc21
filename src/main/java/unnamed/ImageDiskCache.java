/*
 * Disk store for bitmaps in the image directory of BaseDiskCache. Each key maps to a file named
 * from its hash. Saves write PNG, and loads decode through FileCacheUtils.decodeSampledBitmap.
 * maxSize is set once at class load: 100 MB when external storage is mounted, else 20 MB.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;

/**
 * 磁盘缓存实现
 */
final class ImageDiskCache extends BaseDiskCache
{
	/** 磁盘缓存上限 */
	public static long maxSize;

	static
	{
		if (DeviceUtils.isExternalStorageMounted())
		{
			maxSize = 100 * 1024 * 1024;
		}
		else
		{
			maxSize = 20 * 1024 * 1024;
		}
	}

	/** 默认后缀 */
	private static final String SUFFIX = ".png";

	public ImageDiskCache()
	{
		super();
	}

	@Override
	protected final String cacheDirName()
	{
		return "image";
	}

	@Override
	protected final String fileNameFor(final String uri)
	{
		// The name is hashCode as a long plus .png, e.g. hashCode -5 gives "-5.png"; keys with
		// equal hashCodes map to the same file.
		return String.valueOf((long) uri.hashCode()) + SUFFIX;
	}

	/**
	 * 删除缓存
	 */
	public final void deleteFromDisk(final String uri)
	{
		final File file = getFile(uri);
		FileUtils.deleteFile(file);
	}

	/**
	 * 从磁盘中读取
	 *
	 * @param url 链接地址
	 * @return bitmap
	 */
	public final Bitmap loadFromDisk(final String url)
	{
		final File file = getFile(url);
		Bitmap bmp = null;
		if (file.exists())
		{
			// Catches Throwable, so errors such as running out of memory while decoding are also
			// logged and give null.
			try
			{
				bmp = FileCacheUtils.decodeSampledBitmap(Uri.fromFile(file));
			}
			catch (Throwable t)
			{
				LogUtils.logErrorWithThrowable(this, "", t);
			}
		}
		return bmp;
	}

	/**
	 * 直接文件同步存储图片到缓存文件中
	 */
	public final File saveToDisk(final String key, final Bitmap bitmap) throws IOException
	{
		// The old file is deleted and a new one created, so the write never appends to a previous
		// image.
		File file = getFile(key);
		// 删除旧文件
		FileUtils.deleteFile(file);
		// 创建文件
		FileUtils.createNewFile(file);
		FileOutputStream fos = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		return file;
	}

	/**
	 * 最后修改时间比较器
	 */
	private static Comparator<File> lastModifiedComparator = new Comparator()
	{
		@Override
		public int compare(final Object obj1, final Object obj2)
		{
			File file1 = (File) obj1;
			File file2 = (File) obj2;
			// Orders older files first; it never returns 0, so equal times compare as 1.
			if (file1.lastModified() < file2.lastModified())
			{
				return -1;
			}
			return 1;
		}
	};
}
