/*
 * Sends the message ids joined by commas as one ids parameter, together with a fixed category.
 */
package unnamed;

public final class DeleteMessageParams extends BaseParams
{
    public DeleteMessageParams(int[] ids)
    {
        addParam("ids", StringUtils.join(ids, ",", null, null));
        addParam("category", "ape");
    }
}
