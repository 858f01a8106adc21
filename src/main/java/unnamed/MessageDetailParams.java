/*
 * Adds the fixed category value ape, the only message detail parameter.
 */
package unnamed;

public final class MessageDetailParams extends BaseParams
{
    public MessageDetailParams()
    {
        addParam("category", "ape");
    }
}
