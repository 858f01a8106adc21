/*
 * Request parameters carrying one dataVersion value, used by CacheSyncTask's course sync.
 */
package unnamed;

public final class DataVersionParams extends BaseParams
{

    public DataVersionParams(long l)
    {
        addParam("dataVersion", l);
    }
}
