package unnamed;

import android.graphics.BitmapFactory;

import com.vallenix.android.common.exception.HttpStatusException;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;

/**
 * Each item in the list is a Base64 image decoded into a bitmap.
 */
public class BatchImageApi extends ItemListRequest
{
    public BatchImageApi(String paramString)
    {
        super(paramString, null);
    }

    @Override
    protected final boolean acceptHttpError(HttpStatusException paramHttpStatusException)
    {
        return true;
    }

    @Override
    protected final String getApiName()
    {
        return "GetBatchImageApi";
    }

    @Override
    protected final Object parseItem(JsonElement paramJsonElement)
    {
        // Uses the element's JSON text, which for a string still carries its quotes.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(android.util.Base64.decode(paramJsonElement.toString(), 0)));
    }
}
