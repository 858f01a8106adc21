package unnamed;

import com.vallenix.android.common.exception.HttpStatusException;
import com.google.gson.JsonElement;

/**
 * Each item in the list is Base64 SVG text decoded as UTF-8.
 */
public class BatchSvgApi extends ItemListRequest
{
    public BatchSvgApi(String paramString)
    {
        super(paramString, null);
    }

    private static String decodeSvg(JsonElement paramJsonElement)
    {
        try
        {
            String str = new String(android.util.Base64.decode(paramJsonElement.toString(), 0), "UTF-8");
            return str;
        }
        catch (Exception localException)
        {
        }
        return null;
    }

    @Override
    protected final boolean acceptHttpError(HttpStatusException paramHttpStatusException)
    {
        return true;
    }

    @Override
    protected final String getApiName()
    {
        return "GetBatchSvgApi";
    }

    @Override
    protected final Object parseItem(JsonElement paramJsonElement)
    {
        return decodeSvg(paramJsonElement);
    }
}
