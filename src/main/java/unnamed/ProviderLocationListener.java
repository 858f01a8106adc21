/*
 * Platform LocationListener that tags each fix with a fixed rank (4 for GPS, 3 for network, 2 for
 * passive, as set by LocationTracker) and hands it to the tracker. Status and enable/disable
 * events are ignored.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ProviderLocationListener implements LocationListener {
    final LocationTracker owner;
    private int priority;

    ProviderLocationListener(LocationTracker owner, int priority) {
        this.owner = owner;
        this.priority = priority;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // A fix is dropped when the tracker's priority field exceeds this rank. For example, at 3
        // the passive listener (2) stays silent while GPS (4) still reports; at the initial -1
        // every listener passes.
        if (owner.priority > priority) {
            return;
        }
        owner.reportLocation(location, priority);
    }

    @Override
    public final void onStatusChanged(String locationProvider, int status, Bundle bundle) {}

    @Override
    public final void onProviderEnabled(String locationProvider) {}

    @Override
    public final void onProviderDisabled(String locationProvider) {}
}
