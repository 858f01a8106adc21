/*
 * Adds the fixed category value ape, the only message stat parameter.
 */
package unnamed;

public final class MessageStateParams extends BaseParams
{
    public MessageStateParams()
    {
        addParam("category", "ape");
    }
}
