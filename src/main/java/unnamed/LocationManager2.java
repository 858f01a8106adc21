/*
 * Takes one location per start and reports it once. start resets the reported flag and builds a
 * new LocationTracker whose callback is the listener. The listener passes fixes to reportLocation,
 * or passes zeros when locating stops or no provider exists. reportLocation stores only the first
 * call after each start. When user info exists, it sends that first location through
 * TrialLocaleApi, and the returned user info replaces the stored one.
 */
package unnamed;

import android.os.Looper;

import com.vallenix.android.s.data.UserInfo;

public class LocationManager2 extends UserScopedBase {

    LocationTracker client;
    private static LocationManager2 instance;
    /**
     * Guards reportLocation so that only the first report after each start is stored and sent.
     */
    private boolean reported = false;
    private double latitude = 0, longitude = 0;


    private LocationManager2() {
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    public final void start(Looper thread) {
        reported = false;
        client = new LocationTracker();
        client.callback = listener;

        LocationRequest request = LocationRequest.create(10000L, false, false, true);
        client.startLocating(request, thread);
    }

    private LocationCallback listener = new LocationCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onAddress(String address) {
        }

        @Override
        public void onStop() {
            // Reporting zeros still marks the location as reported, so any later fix from this
            // start is ignored.
            reportLocation(0, 0);
        }

        @Override
        public synchronized void onLocation(double lat, double lng, int priority) {
            // A fix counts only while the tracker is running and its priority is at least the last
            // accepted one. The accepted priority is then raised to match.
            if (!client.stopped && client.priority <= priority) {
                client.priority = priority;
                reportLocation(lat, lng);
            }
        }

        @Override
        public void onNoProvider() {
            reportLocation(0, 0);
        }
    };

    public final boolean isReported() {
        return reported;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    final synchronized void reportLocation(final double lat, final double lng) {
        if (!reported) {
            latitude = lat;
            longitude = lng;
            reported = true;
            UserLogic.getInstance();
            if (UserLogic.getUserInfo() != null) {
                TrialLocaleApi trialLocaleApi = new TrialLocaleApi(lat, lng) {
                    @Override
                    protected final void onSuccess(Object entity) {
                        UserInfo userInfo = (UserInfo) entity;
                        super.onSuccess(userInfo);
                        UserLogic.getInstance();
                        // The response gets the phase id from the user info held before the call,
                        // and only then is it stored.
                        userInfo.setPhaseId(UserLogic.getUserInfo().getPhaseId());
                        UserLogic.getInstance();
                        UserLogic.setUserInfo(userInfo);
                    }
                };
                trialLocaleApi.call((LoadingController) null);
            }
        }
    }

}
