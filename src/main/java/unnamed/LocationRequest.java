/*
 * Options for one startLocating call. The private constructor forces creation through create, and
 * LocationTracker reads the package-private fields directly.
 */
package unnamed;

public final class LocationRequest {
    /**
     * Milliseconds after startLocating before the LocationStopTask ends all updates.
     */
    long delayMillis;
    boolean useLastKnown;
    boolean reverseGeocode;
    boolean useBaiduClient;

    private LocationRequest() {
    }

    public static LocationRequest create(long delayMillis, boolean useLastKnown, boolean reverseGeocode, boolean useBaiduClient) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.delayMillis = delayMillis;
        locationRequest.useLastKnown = useLastKnown;
        locationRequest.reverseGeocode = reverseGeocode;
        locationRequest.useBaiduClient = useBaiduClient;
        return locationRequest;
    }
}
