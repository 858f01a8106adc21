/*
 * Builds request parameters that send the app's platform id as projectId and its product id as
 * productId.
 */
package unnamed;

public final class GrayVersionParams extends BaseParams
{
    public GrayVersionParams()
    {
        AppConfig appconfig = AppConfig.getInstance();
        addParam("projectId", appconfig.getPlatformId());
        AppConfig appconfig1 = AppConfig.getInstance();
        addParam("productId", appconfig1.getProductId());
    }
}
