/*
 * Fetches several public images at once by id from the batch image URL. Each returned item is
 * decoded from Base64 JSON text into a bitmap, or null when it is not an image.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;

public final class PublicImageBatchApi extends ItemListRequest
{
    public PublicImageBatchApi(String[] paramArrayOfString)
    {
        super(ApiUrls.getApeImagesBatchUrl(), new ImageIdsParams(paramArrayOfString));
    }

    @Override
    protected final String getApiName()
    {
        return "GetPublicImageBatchApi";
    }

    @Override
    protected final Object parseItem(JsonElement paramJsonElement)
    {
        return BitmapFactory.decodeStream(new ByteArrayInputStream(android.util.Base64.decode(paramJsonElement.toString(), 0)));
    }
}
