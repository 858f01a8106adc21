/*
 * Describes a slice [start, end) of a character array, together with a width array holding one
 * slot per character in the slice.
 */
package unnamed;

public final class TextRange {
    char[] chars;
    int start;
    int end;
    /**
     * Zero-filled on construction; its length always equals end - start.
     */
    float[] widths;

    /**
     * Shares the parent's array reference without copying. The bounds are not checked against that
     * array, and end below start throws NegativeArraySizeException.
     */
    public TextRange(TextRange textRange, int start, int end) {
        this.chars = textRange.chars;
        this.start = start;
        this.end = end;
        this.widths = new float[this.end - this.start];
    }

    public TextRange(char[] chars) {
        this.chars = chars;
        this.start = 0;
        this.end = chars.length;
        this.widths = new float[this.end - this.start];
    }

    public TextRange(String text) {
        this.chars = text.toCharArray();
        this.start = 0;
        this.end = text.length();
        this.widths = new float[this.end - this.start];
    }

    public final int length() {
        return this.end - this.start;
    }

    public final int getLength() {
        return length();
    }
}
