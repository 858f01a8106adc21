package unnamed;

/**
 * Option labels (index 0 is "A") and choice strings, which hold the chosen option indexes
 * separated by commas, for example "0,2".
 */
public abstract class OptionLabels {

    public static String getLabel(int index) {
        // Adds index to 'A': 0 gives "A" and 2 gives "C"; 26 and above give characters past 'Z'.
        return String.valueOf((char) ('A' + index));
    }

    public static String labelOf(int index) {
        return getLabel(index);
    }

    public static String optionLabel(int index) {
        return getLabel(index);
    }

    public static String getOptionLabel(int index) {
        return getLabel(index);
    }

    public static int[] parseChoice(String choice) {
        // For example, "0,2" gives {0, 2}.
        return CollectionUtils.splitToInts(choice, ",");
    }

    public static int[] parseChoiceIndexes(String choice) {
        return parseChoice(choice);
    }

    public static int[] toIndexes(String choice) {
        return parseChoice(choice);
    }

    public static int[] toIntArray(String choice) {
        return parseChoice(choice);
    }

    public static int[] toIntArray(Integer[] indexes) {
        return ArrayUtils.toIntArray(indexes);
    }

    public static String normalizeText(String text) {
        return StringUtils.normalize(text);
    }

    /** Full-width forms become their ASCII forms, so typed text compares with the answers. */
    public static String encode(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The ideographic space lies outside the full-width block, so it is mapped to a plain
            // space by itself.
            if (c == '\u3000') {
                c = ' ';
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                // Full-width forms U+FF01 to U+FF5E sit 0xFEE0 above ASCII 0x21 to 0x7E; for
                // example, U+FF21 becomes 0x41, 'A'.
                c = (char) (c - 0xFEE0);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
