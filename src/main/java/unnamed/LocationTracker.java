/*
 * Runs a timed location session across the platform gps, network and passive providers, plus
 * optionally the Baidu client and an IP address lookup, and funnels every result into one
 * LocationCallback. startLocating checks which providers are enabled, fires onStart and the
 * optional lookups, reports a cached fix, subscribes listeners, and posts a LocationStopTask that
 * later tears everything down. Each source reports with a rank: 0 for last-known, 1 for Baidu, 2
 * for passive, 3 for network and 4 for GPS. The callback field must be set before startLocating is
 * called.
 */
package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallenix.android.gaozhong.UniApplication;

public final class LocationTracker {
    private final String gpsProviderName = "gps";
     private final String networkProviderName = "network";
     private final String passiveProviderName = "passive";

    LocationManager locationManager;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private boolean passiveEnabled = false;
    LocationClient baiduClient;
    private BDLocationListener baiduListener;
    /**
     * Set by LocationStopTask once the session has been torn down.
     */
    public boolean stopped = false;
    /**
     * When true, LocationStopTask stops updates without setting timedOut or calling onStop.
     */
    public boolean singleFix = false;
    public boolean timedOut = false;
    /**
     * Minimum rank a provider fix needs to be reported. The initial -1 lets every source through,
     * and address delivery requires this to be at most 1.
     */
    public int priority = -1;
    public LocationCallback callback;

    public final void startLocating(LocationRequest request, Looper provideLooper) {
        // Without a request or a callback the call does nothing, and nothing signals that it was
        // skipped.
        if (request != null && callback != null) {
            locationManager = (LocationManager) UniApplication.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);

            // Each provider check is guarded separately, so a check that throws leaves only its
            // own flag false.
            try {
                gpsEnabled = locationManager.isProviderEnabled(gpsProviderName);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
            try {
                networkEnabled = locationManager.isProviderEnabled(networkProviderName);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
            try {
                passiveEnabled = locationManager.isProviderEnabled(passiveProviderName);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            
            // When all three providers are disabled, onNoProvider is the only callback, and
            // neither the Baidu client nor the IP lookup is tried.
            if (gpsEnabled || networkEnabled || passiveEnabled) {
                callback.onStart();
                if (request.reverseGeocode) {
                    new LocationAddressTask(this, BaiduUrlSigner.buildIpLocationUrl()).call(null);
                }
        
                if (request.useBaiduClient) {
                    baiduClient = new LocationClient(UniApplication.getInstance());
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setCoorType("gcj02");
                    option.setOpenGps(true);
                    // The Baidu client repeats a fix every 5000 ms in gcj02 coordinates until the
                    // stop task stops it.
                    option.setScanSpan(5000);
                    option.setIsNeedAddress(false);
                    baiduClient.setLocOption(option);
                    baiduClient.registerLocationListener(getBaiduListener());
                    baiduClient.start();
                }
        
                // Only the first enabled provider, in the order gps, network, passive, supplies a
                // cached fix, reported with rank 0. A null cached location is ignored by
                // reportLocation.
                if (request.useLastKnown) {
                    if (gpsEnabled) {
                        reportLocation(locationManager.getLastKnownLocation(gpsProviderName), 0);
                    } else if (networkEnabled) {
                        reportLocation(locationManager.getLastKnownLocation(networkProviderName), 0);
                    } else if (passiveEnabled) {
                        reportLocation(locationManager.getLastKnownLocation(passiveProviderName), 0);
                    }
                }
                
                // Updates arrive at most every 2000 ms or every 10 m of movement and are delivered
                // on provideLooper.
                if (gpsEnabled) {
                    try {
                        locationManager.requestLocationUpdates(
                                gpsProviderName, 2000, 10, gpsListener, provideLooper);
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable(LocationTracker.this, "", e);
                    }
                }
        
                if (networkEnabled) {
                    try {
                        locationManager.requestLocationUpdates(
                                networkProviderName, 2000, 10, networkListener, provideLooper);
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable(LocationTracker.this, "", e);
                    }
                }
                
                if (passiveEnabled) {
                    try {
                        locationManager.requestLocationUpdates(
                                passiveProviderName, 2000, 10, passiveListener, provideLooper);
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable(LocationTracker.this, "", e);
                    }
                }
        
                // stop all updates once the requested delay has passed
                AppSessionManager.getSessionManager().postDelayed(new LocationStopTask(this), request.delayMillis);
            } else {
                callback.onNoProvider();
            }
        }
    }

    /**
     * Creates the listener on first use and reuses it afterwards, so the stop task unregisters the
     * same instance that was registered.
     */
    final BDLocationListener getBaiduListener() {
        if (baiduListener == null) {
            baiduListener = new BaiduLocationListener(this);
        }
        return baiduListener;
    }

    /**
     * Skips null locations, and skips every fix when no callback is set. The rank is passed
     * through unchanged.
     */
    final void reportLocation(Location location, int priority) {
        if (location != null && callback != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();           
            
            callback.onLocation(latitude, longitude, priority);
        }
    }

    /**
     * These ranks decide which fixes pass the priority filter in ProviderLocationListener.
     */
    final LocationListener gpsListener = new ProviderLocationListener(this, 4);
    final LocationListener networkListener = new ProviderLocationListener(this, 3);
    final LocationListener passiveListener = new ProviderLocationListener(this, 2);
}
