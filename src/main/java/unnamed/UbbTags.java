/*
 * Maps UBB tag names to the small int ids used by the parser and balancer, and back again.
 * parseTagId dispatches on the name length and returns -1 for anything it does not know. tagName
 * and the marker builders turn an id back into text, and isBlockTag classifies ids for the
 * balancer and the space mode.
 */
package unnamed;

public final class UbbTags
{
    /**
     * For example toOpenMarker(3) is "[url]". An unknown id gives "[]", because tagName returns an
     * empty string.
     */
    public static String toOpenMarker(final int n) {
        return "[" + tagName(n) + "]";
    }
    
    /**
     * toCloseMarker(0) is "[/b]".
     */
    public static String toCloseMarker(final int n) {
        return "[/" + tagName(n) + "]";
    }
    
    /**
     * Reads only the start..end window of the reader's buffer.
     */
    public static int parseTagId(final CharacterReader characterReader) {
        final char[] buffer = characterReader.buffer;
        final int start = characterReader.start;
        final int end = characterReader.end;
        // One-letter names are compared case-sensitively, so "[B]" is not a tag, while longer
        // names use matchesIgnoreCase, so "[URL]" is.
        if (end - start == 1) {
            if (buffer[start] == 'b') {
                return 0;
            }
            if (buffer[start] == 'i') {
                return 1;
            }
            if (buffer[start] == 'u') {
                return 2;
            }
            if (buffer[start] == 'p') {
                return 11;
            }
        }
        else if (end - start == 2) {
            if (characterReader.matchesIgnoreCase("ul")) {
                return 8;
            }
            if (characterReader.matchesIgnoreCase("ol")) {
                return 9;
            }
            if (characterReader.matchesIgnoreCase("li")) {
                return 10;
            }
            if (characterReader.matchesIgnoreCase("em")) {
                return 15;
            }
            if (characterReader.matchesIgnoreCase("ud")) {
                return 16;
            }
            if (characterReader.matchesIgnoreCase("br")) {
                return 12;
            }
        }
        else if (end - start == 3) {
            if (characterReader.matchesIgnoreCase("url")) {
                return 3;
            }
            if (characterReader.matchesIgnoreCase("img")) {
                return 4;
            }
            if (characterReader.matchesIgnoreCase("tex")) {
                return 5;
            }
            if (characterReader.matchesIgnoreCase("tab")) {
                return 18;
            }
        }
        else if (end - start == 4) {
            if (characterReader.matchesIgnoreCase("size")) {
                return 6;
            }
            if (characterReader.matchesIgnoreCase("icon")) {
                return 13;
            }
        }
        else if (end - start == 5) {
            if (characterReader.matchesIgnoreCase("color")) {
                return 7;
            }
            if (characterReader.matchesIgnoreCase("label")) {
                return 14;
            }
            if (characterReader.matchesIgnoreCase("input")) {
                return 17;
            }
        }
        // Returned for an empty name or any name not listed above.
        return -1;
    }
    
    /**
     * Inverse of parseTagId for ids 0 to 18, always lowercase. The parser passes this result to
     * onTag instead of the spelling in the input.
     */
    public static String tagName(final int n) {
        switch (n) {
            case 0: {
                return "b";
            }
            case 1: {
                return "i";
            }
            case 2: {
                return "u";
            }
            case 3: {
                return "url";
            }
            case 4: {
                return "img";
            }
            case 5: {
                return "tex";
            }
            case 6: {
                return "size";
            }
            case 7: {
                return "color";
            }
            case 8: {
                return "ul";
            }
            case 9: {
                return "ol";
            }
            case 10: {
                return "li";
            }
            case 11: {
                return "p";
            }
            case 12: {
                return "br";
            }
            case 13: {
                return "icon";
            }
            case 14: {
                return "label";
            }
            case 16: {
                return "ud";
            }
            case 17: {
                return "input";
            }
            case 15: {
                return "em";
            }
            case 18: {
                return "tab";
            }
            default: {
                return "";
            }
        }
    }
    
    /**
     * True for every id parseTagId can return except ul (8), ol (9), li (10) and p (11), and false
     * for -1 and any other value. The balancer wraps a true tag in an implicit p when nothing is
     * open, and the parser keeps the space mode unchanged after one.
     */
    public static boolean isBlockTag(final int n) {
        return n == 0 || n == 1 || n == 2 || n == 15 || n == 16 || n == 12 || n == 3 || n == 4 || n == 5 || n == 18 || n == 6 || n == 13 || n == 7 || n == 14 || n == 17;
    }
}
