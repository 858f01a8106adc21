package unnamed;

/**
 * Association of UbbElement with a content bound rectangle.
 */
public final class BoundedItem {
    /**
     * Fields are package-private so layout code can read and change them directly.
     */
    UbbElement data;
    Bounds bound;

    /**
     * Selection flag of this item; false at creation.
     */
    boolean selected;

    public BoundedItem(UbbElement data, Bounds bound) {
        this.data = data;
        this.bound = bound;
    }
}
