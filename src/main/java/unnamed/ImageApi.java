/*
 * Abstract image request that takes SizeParams, names the API GetImageApi, and answers true to
 * every HTTP status error without inspecting it.
 */
package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;

public abstract class ImageApi extends BaseImageApi<SizeParams>
{
    public ImageApi(String paramString)
    {
        super(paramString);
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException paramHttpStatusException)
    {
        return true;
    }

    @Override
    protected final String getApiName()
    {
        return "GetImageApi";
    }
}
