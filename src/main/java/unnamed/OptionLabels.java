package unnamed;

/**
 * Option labels (0 is "A", 1 is "B", ...), choices stored as comma-separated option indexes
 * ("0,2"), and the normalisation of typed answers.
 */
public class OptionLabels {

    protected OptionLabels() {
    }

    public static String getLabel(int index) {
        return String.valueOf((char) ('A' + index));
    }

    protected static String labelOf(int index) {
        return getLabel(index);
    }

    public static String optionLabel(int index) {
        return getLabel(index);
    }

    public static String getOptionLabel(int index) {
        return getLabel(index);
    }

    /**
     * "0,2" gives {0, 2}; null or blank gives an empty array.
     */
    public static int[] parseChoice(String choice) {
        if (choice == null || choice.trim().length() == 0) {
            return new int[0];
        }
        String[] parts = choice.split(",");
        int[] indexes = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            indexes[i] = Integer.parseInt(parts[i].trim());
        }
        return indexes;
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

    public static int[] toIntArray(Integer[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Trimmed, with full-width letters, digits and signs and the ideographic space turned into
     * their ASCII forms, so typed answers compare equal however they were entered.
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u3000') {
                c = ' ';
            } else if (c >= '\uff01' && c <= '\uff5e') {
                c = (char) (c - 0xfee0);
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * The form a typed correction is stored in.
     */
    public static String encode(String text) {
        return normalizeText(text);
    }
}
