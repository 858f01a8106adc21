/*
 * Request parameters whose constructor overload fixes the type: (int) and (int,int) send type 10,
 * (long,int) sends type 3, (byte) sends type 1, and (int,long) takes the type from its caller.
 */
package unnamed;

public class KeypointParams extends BaseParams
{
    // Starts without any parameters; subclasses add their own.
    KeypointParams(char paramChar)
    {
        this();
    }

    KeypointParams(int paramInt)
    {
        addParam("type", 10);
        addParam("id", paramInt);
    }

    KeypointParams(int paramInt1, int paramInt2)
    {
        addParam("type", 10);
        addParam("id", paramInt1);
        addParam("treeId", paramInt2);
    }

    /**
     * The overload is chosen by argument types, so callers must pass a long id to reach this one.
     */
    public KeypointParams(int paramInt, long paramLong)
    {
        addParam("type", paramInt);
        addParam("id", paramLong);
    }

    KeypointParams(long paramLong, int paramInt)
    {
        addParam("type", 3);
        addParam("id", paramLong);
        addParam("treeId", paramInt);
    }

    public KeypointParams()
    {
    }

    public KeypointParams(byte paramByte)
    {
        addParam("type", 1);
    }
}
