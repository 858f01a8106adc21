/*
 * Image source path and declared pixel size; ImageElement treats sizes of zero or less as 1.
 */
package unnamed;

public final class ImageSpec extends UbbElement {

    public String source = null;

    public int width, height;

    public ImageSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
