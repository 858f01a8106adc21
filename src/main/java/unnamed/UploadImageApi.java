/*
 * Multipart upload of several images, each added as an images[] part. The source Uri of each image
 * is kept in the order the images were added, so getUri(i) returns the Uri of the i-th added
 * image. The response is read as a JSON array and decoded into an ImageMeta array of the same
 * length, where JSON null entries stay null.
 */
package unnamed;

import android.net.Uri;

import com.vallenix.android.common.exception.DecodeResponseException;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.google.gson.JsonArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class UploadImageApi extends MultipartApi<ImageMeta[]>
{
    protected List<Uri> uris;

    public UploadImageApi(String url)
    {
        super(url, NoOpHandler.EMPTY_PARAMS);
        uris = new ArrayList<Uri>();
    }

    @Override
    protected final ImageMeta[] parseResponse(HttpResponse response) throws DecodeResponseException
    {
        return parseImageMetas(response);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the images added so far.
     */
    public final Uri getUri(int i)
    {
        return uris.get(i);
    }

    public final void addImage(Uri uri, InputStream inputStream)
    {
        super.addPart("images[]", inputStream);
        // Adding the part and the Uri in the same call keeps both lists in step.
        uris.add(uri);
    }

    private static ImageMeta[] parseImageMetas(HttpResponse httpresponse) throws DecodeResponseException
    {
        JsonArray array = HttpUtils.readJsonArray(httpresponse);
        ImageMeta metas[] = new ImageMeta[array.size()];
        for(int pos = 0; pos < array.size(); pos++)
            try
            {
                if(array.get(pos).isJsonNull())
                    metas[pos] = null;
                else
                    metas[pos] = JsonUtil.fromJsonElement(array.get(pos).getAsJsonObject(), ImageMeta.class);
            }
            catch(Exception exception)
            {
                // Any element that fails to decode, such as one that is not an object, fails the
                // whole array with DecodeResponseException.
                throw new DecodeResponseException(exception);
            }
        return metas;
    }

    @Override
    protected final String getApiName()
    {
        return "UploadImageApi";
    }
}
