/*
 * Sends the image ids as one comma-joined imageIds parameter, for example {a,b} as a,b.
 */
package unnamed;

public final class ImageIdsParams extends BaseParams
{
    public ImageIdsParams(String[] paramArrayOfString)
    {
        if (!ArrayUtils.isEmpty(paramArrayOfString))
            addParam("imageIds", StringUtils.join(paramArrayOfString, ","));
    }
}
