/*
 * Forwards fixes from the Baidu location client to the owning tracker's callback with rank 1. That
 * ranks them below all platform providers but above cached last-known positions.
 */
package unnamed;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class BaiduLocationListener implements BDLocationListener {
    final LocationTracker owner;

    BaiduLocationListener(LocationTracker locationTracker) {
        this.owner = locationTracker;
    }

    @Override
    public final void onReceiveLocation(BDLocation receivedLocation) {
        if (receivedLocation != null) {
            int locationType = receivedLocation.getLocType();
            double latitude = receivedLocation.getLatitude();
            double longitude = receivedLocation.getLongitude();

            // Only GPS, offline and network result types carry usable coordinates. Any other type
            // is logged with its code and dropped without a callback.
            switch (locationType) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeNetWorkLocation:
                    if (owner.callback != null) {
                        owner.callback.onLocation(latitude, longitude, 1);
                    }
                    break;
                default:
                    LogUtils.logError(owner, "定位失败-" + locationType);
                    break;
            }
        }
    }
}
