/*
 * Sends the platform id under the projectId key and the product id under productId.
 */
package unnamed;

public final class VersionInfoParams extends BaseParams
{
    public VersionInfoParams(int platformId, int productId) {
        addParam("projectId", platformId);
        addParam("productId", productId);
    }
}
