/*
 * Ends a tracking session when it runs after the request delay. It marks the tracker stopped and
 * detaches all three platform listeners and the Baidu client. Unless the tracker is in single-fix
 * mode, it also flags a timeout and tells the callback.
 */
package unnamed;

final class LocationStopTask implements Runnable {
    final LocationTracker owner;

    LocationStopTask(LocationTracker locationTracker) {
        this.owner = locationTracker;
    }

    @Override
    public final void run() {
        LocationTracker locationTracker = this.owner;
        locationTracker.stopped = true;
        locationTracker.locationManager.removeUpdates(locationTracker.gpsListener);
        locationTracker.locationManager.removeUpdates(locationTracker.networkListener);
        locationTracker.locationManager.removeUpdates(locationTracker.passiveListener);
        if (locationTracker.baiduClient != null && locationTracker.baiduClient.isStarted()) {
            // Unregisters the same cached listener instance that startLocating registered, so the
            // client stops delivering to it.
            locationTracker.baiduClient.unRegisterLocationListener(locationTracker.getBaiduListener());
            locationTracker.baiduClient.stop();
        }
        if (!locationTracker.singleFix) {
            locationTracker.timedOut = true;
            if (locationTracker.callback != null) {
                locationTracker.callback.onStop();
            }
        }
    }
}
