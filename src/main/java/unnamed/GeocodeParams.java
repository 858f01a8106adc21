/*
 * Query parameters for the reverse-geocoding request: location as "lat,lng", ak and output=json,
 * as BaiduUrlSigner.buildGeocodeUrl hashes them, plus the signature sn.
 */
package unnamed;

public final class GeocodeParams extends BaseParams {

    private static String locationKey = "location";
    private static String akKey = "ak";
    private static String outputKey = "output";
    private static String snKey = "sn";

    public GeocodeParams(double latitude, double longitute, String sn) {
        addParam(locationKey, latitude + "," + longitute);
        addParam(akKey, "YOUR_AK");
        addParam(outputKey, "json");
        addParam(snKey, sn);
    }

}
