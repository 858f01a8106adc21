/*
 * Query parameters ak, coor=bd09ll and sn for the IP location request, matching what
 * BaiduUrlSigner.buildIpLocationUrl signs.
 */
package unnamed;

public final class IpLocationParams extends BaseParams {

    private static String snKey = "sn";

    public IpLocationParams(String sn) {
        addParam("ak", "YOUR_AK");
        addParam("coor", "bd09ll");
        addParam(snKey, sn);
    }

}
