/*
 * Base for downloading a resource by id with empty parameters; the response body stream is handed
 * to the subclass's parseStream.
 */
package unnamed;

import com.vallenix.android.common.exception.DecodeResponseException;

import java.io.InputStream;

public abstract class ResourceDownloadApi<T> extends ApiRequest<BaseParams, T>
{
    public ResourceDownloadApi(String paramString)
    {
        super(ApiUrls.getApeResourceUrl(paramString), NoOpHandler.EMPTY_PARAMS);
    }

    @Override
    protected final String getApiName()
    {
        return "DownloadResourceApi";
    }

    @Override
    protected final T parseResponse(HttpResponse paramHttpResponse) throws DecodeResponseException
    {
        InputStream localInputStream = null;
        try
        {
            localInputStream = HttpUtils.openResponseStream(paramHttpResponse);
            HttpUtils.getContentLength(paramHttpResponse);
            return parseStream(localInputStream);
        }
        catch (Throwable localThrowable)
        {
            // Any throwable, including runtime errors from parseStream, reaches the caller as a
            // DecodeResponseException.
            throw new DecodeResponseException(localThrowable);
        }
        finally
        {
            // The stream is closed once parseStream returns, so subclasses must finish reading
            // inside it and never keep it.
            IoUtils.closeQuietly(localInputStream);
        }
    }

    protected abstract T parseStream(InputStream paramInputStream);
}
