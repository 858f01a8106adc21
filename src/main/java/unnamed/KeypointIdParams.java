/*
 * Request parameters that hold a single "keypointId" value.
 */
package unnamed;

public final class KeypointIdParams extends BaseParams {
    public KeypointIdParams(int keypointId) {
        addParam("keypointId", keypointId);
    }
}
