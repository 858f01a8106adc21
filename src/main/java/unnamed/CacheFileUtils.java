package unnamed;

import java.io.File;
import java.io.IOException;

/** 缓存文件等 */
public abstract class CacheFileUtils
{
	/**
	 * 创建缓存中的文件
	 *
	 * @param dir 目录名称
	 * @param key 键
	 * @return 文件
	 */
	public static File cacheFile(String dir, String key) throws IOException
	{
		File cacheDir = new File(DeviceUtils.getStoreDir(), dir);
		// Throws rather than return a file whose parent directory does not exist; the file itself
		// is not created.
		if (!FileUtils.createDirectory(cacheDir))
		{
			throw new IOException(
					"create cache dir failed : " + cacheDir.getAbsolutePath());
		}
		return new File(cacheDir, key);
	}
}
