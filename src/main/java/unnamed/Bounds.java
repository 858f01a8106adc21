/*
 * Float rectangle with value equality; layout code stores top relative to a baseline, so top is
 * usually zero or negative.
 */
package unnamed;

public final class Bounds
{

    public float width /* dw */;

    public float height /* dh */;

    private float left;

    public float top /* -baseline */;

    public Bounds(float left, float top, float width, float height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Bounds() { }

    public final boolean contains(float x, float y)
    {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not, so left 0 and width 10 contain x 0 but not x 10.
        return x >= left && y >= top && x < left + width && y < top + height;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof Bounds)) return false;

        Bounds fRect = (Bounds) obj;

        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike the ==
        // operator.
        if (Float.compare(fRect.height, height) != 0) return false;
        if (Float.compare(fRect.left, left) != 0) return false;
        if (Float.compare(fRect.top, top) != 0) return false;
        if (Float.compare(fRect.width, width) != 0) return false;

        return true;
    }

    @Override
    public final int hashCode()
    {
        return (int) ((((527.0F + left) * 31.0F + top) * 31.0F + width) * 31.0F + height);
    }
}
