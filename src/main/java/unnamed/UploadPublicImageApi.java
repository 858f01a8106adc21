/*
 * Multipart upload of one image, added as the image part when the request is built. The JSON
 * object in the response is decoded into a single ImageMeta.
 */
package unnamed;

import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.google.gson.JsonObject;

import java.io.InputStream;

public abstract class UploadPublicImageApi extends MultipartApi
{
    public UploadPublicImageApi(String url, InputStream inputStream)
    {
        super(url, NoOpHandler.EMPTY_PARAMS);
        addPart("image", inputStream);
    }

    @Override
    protected final Object parseResponse(HttpResponse response) throws DecodeResponseException
    {
        return parseImageMeta(response);
    }

    private static ImageMeta parseImageMeta(HttpResponse httpresponse) throws DecodeResponseException
    {
        JsonObject obj = HttpUtils.readJson(httpresponse);
        try
        {
            return JsonUtil.fromJsonElement(obj, ImageMeta.class);
        }
        catch(Exception e)
        {
            // Only failures while mapping the JSON to ImageMeta are wrapped here; errors thrown by
            // readJson are not caught by this block.
            throw new DecodeResponseException(e);
        }
    }

    @Override
    protected final String getApiName()
    {
        return "UploadPublicImageApi";
    }
}
