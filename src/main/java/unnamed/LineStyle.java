package unnamed;

/**
 * Colours of the connecting line drawn between indicator shapes.
 */
public final class LineStyle {

    /**
     * Both fields are public and mutable, so a change reaches everything that holds this instance.
     */
    public int lineColor;

    public int backgroundColor;

    public LineStyle(int lineColor, int backgroundColor) {
        this.lineColor = lineColor;
        this.backgroundColor = backgroundColor;
    }
}
