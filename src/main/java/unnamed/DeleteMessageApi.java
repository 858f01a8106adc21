/*
 * Posts a set of message ids to the message-delete URL. The response body is ignored, so a
 * successful call yields null.
 */
package unnamed;

public class DeleteMessageApi extends BaseApi
{

    public DeleteMessageApi(int[] ids)
    {
        super(ApiUrls.getMessageDeleteUrl(), new DeleteMessageParams(ids));
    }

    @Override
    protected final Object parseResponse(HttpResponse httpresponse)
    {
        return null;
    }

    @Override
    protected final String getApiName()
    {
        return "DeleteMessageApi";
    }
}
