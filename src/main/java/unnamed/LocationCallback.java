/*
 * Receives a tracker's lifecycle events, ranked coordinate fixes and address text.
 */
package unnamed;

public interface LocationCallback {
    public void onStart();

    public void onLocation(double latitude, double longitude, int priority);

    public void onAddress(String address);

    public void onNoProvider();

    public void onStop();
}
