/*
 * Sends the IP lookup request and passes the returned address string to the tracker's callback.
 */
package unnamed;

final class LocationAddressTask extends IpLocationApi {
    final LocationTracker owner;

    LocationAddressTask(LocationTracker owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(Object result) {
        String addr = (String) result;
        super.onSuccess(addr);
        // The address is withheld whenever the tracker's priority field is above 1.
        if (this.owner.priority > 1) {
            return;
        }
        if (this.owner.callback != null) {
            this.owner.callback.onAddress(addr);
        }
    }
}
