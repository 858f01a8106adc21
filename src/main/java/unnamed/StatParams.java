/*
 * Builds stat parameters: the event type, the device's secondary id and the new-device flag, with
 * show_guide and register_web always false.
 */
package unnamed;

public final class StatParams extends BaseParams {
    public StatParams(String type, boolean isNewDevice) {
        addParam("type", type);
        addParam("device", DeviceIdentity.getInstance().getSecondaryId());
        addParam("show_guide", false);
        addParam("register_web", false);
        addParam("is_new", isNewDevice);
    }
}
