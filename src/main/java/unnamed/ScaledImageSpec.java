/*
 * Image whose size is given as multiples of the paint's text size; ScaledImageElement multiplies
 * these out.
 */
package unnamed;

public final class ScaledImageSpec extends UbbElement {

    public String text = null;

    float widthScale, heightScale;

    public ScaledImageSpec(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }
}
