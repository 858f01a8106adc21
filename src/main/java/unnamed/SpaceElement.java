/*
 * Element holding an integer width and optional label; they default to zero and null.
 */
package unnamed;

public final class SpaceElement
        extends UbbElement
{

    public String label;

    public int width;

    public SpaceElement(int width)
    {
        this.width = width;
    }

    public SpaceElement() { }
}
