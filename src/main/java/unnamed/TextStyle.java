/*
 * Font attributes of a text span: family, a direct colour or colour resource id, and bold, italic,
 * underline and strikethrough flags. TextSpan.applyStyle turns these into a paint.
 */
package unnamed;

public final class TextStyle {

    private String fontFamily = "SansSerif";

    public Integer fontColor;
    public int colorResId = 0;

    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    boolean strikethrough = false;

    /**
     * Copies all seven fields. fontColor is an immutable Integer, so sharing it between copies is
     * harmless.
     */
    public final TextStyle copy() {
        TextStyle newStyle = new TextStyle();
        newStyle.fontFamily = fontFamily;
        newStyle.bold = bold;
        newStyle.italic = italic;
        newStyle.underline = underline;
        newStyle.strikethrough = strikethrough;
        newStyle.fontColor = fontColor;
        newStyle.colorResId = colorResId;
        return newStyle;
    }

    @Override
    public final Object clone() {
        // Returns copy() without calling Object.clone, so no CloneNotSupportedException can arise.
        return copy();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(fontFamily).append(",")
                .append(String.format("%x", fontColor));
        if (bold) {
            sb.append(",B");
        }
        if (italic) {
            sb.append(",I");
        }
        if (underline) {
            sb.append(",U");
        }
        if (strikethrough) {
            sb.append(",S");
        }
        sb.append("]");
        return sb.toString();
    }
}
