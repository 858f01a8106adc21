package unnamed;

/**
 * Reads a number from length chars of buffer; an empty or bad number throws NumberFormatException.
 */
public abstract class HexUtils {

    public static int parseHex(char[] buffer, int offset, int length) {
        // A leading sign is allowed; "ff" gives 255, anything past 7fffffff throws.
        return Integer.parseInt(new String(buffer, offset, length), 16);
    }

    public static int parseDecimal(char[] buffer, int offset, int length) {
        return Integer.parseInt(new String(buffer, offset, length), 10);
    }
}
