/*
 * Decodes a cached JSON string wrapped with an expiration record and extracts its payload.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.google.gson.reflect.TypeToken;

public final class CacheUtils
{
    public static <T> T getCachedData(final String paramString, final long paramLong, final TypeToken<DataWithExpiration<T>> paramTypeToken)
    {
        // Stays null when the input is blank or when parsing or extraction throws. The failure is
        // only logged, so callers must treat null as a cache miss.
        Object localObject = null;
        if (!StringUtils.isBlank(paramString)) {
            try
            {
                localObject = JsonUtil.fromJsonWithExpiration(paramString, paramTypeToken).getData(paramLong, -1);
            }
            catch (Exception localException)
            {
                LogUtils.logErrorWithThrowable("CacheUtils", "", localException);
            }
        }
        return (T)localObject;
    }
}
