/*
 * Parameters holding width, height and strict, added in that order; strict is sent as "true" or
 * "false".
 */
package unnamed;

public final class SizeParams extends BaseParams {

    public SizeParams(int w, int h, boolean strict) {
        addParam("width", w);
        addParam("height", h);
        addParam("strict", strict);
    }
}
