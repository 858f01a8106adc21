/*
 * Static helpers for UBB text: turning empty underline pairs into runs of underscores, and parsing
 * an "AxB" float pair and a list-options string.
 */
package unnamed;

import android.util.Pair;

import com.vallenix.android.common.util.CharUtils;

public abstract class UbbTextUtils {

    public static String collapseUnderlines(String text) {
        if (StringUtils.isBlank(text)) {
            text = "";
        } else {
            StringBuilder sb = new StringBuilder();
            int index = text.indexOf("[u]");
            if (index != -1) {
                boolean matchedAny = false;
                boolean first = true;
                int searchPoint = 0;
                do {
                    if (!first) {
                        index = text.indexOf("[u]", searchPoint);
                    }
                    first = false;
                    if (index != -1) {
                        sb.append(text.substring(searchPoint, index));
                        searchPoint = index + 3;
                        int space = 0;
                        while (searchPoint < text.length() && CharUtils.isSpace(text.charAt(searchPoint))) {
                            space++;
                            if (text.charAt(searchPoint) == '\u3000') {
                                space++;
                            }
                            searchPoint++;
                        }
                        // "[u][/u]" with no spaces also counts as a match and adds no underscores,
                        // so the pair is simply removed.
                        if (text.indexOf("[/u]", searchPoint) == searchPoint) {
                            matchedAny = true;
                            for (int i = 0; i < space; i++) {
                                sb.append("_");
                            }
                            searchPoint += 4;
                        } else {
                            // For a non-matching pair, "[u]" and its spaces are copied back and
                            // the search resumes after the spaces, so "[u] x[/u]" is kept as is.
                            sb.append(text.substring(index, searchPoint));
                        }
                    }
                } while (index != -1);

                if (matchedAny) {
                    text = sb.append(text.substring(searchPoint)).toString();
                }
            }
        }

        return text;
    }

    /**
     * Splits on a lowercase 'x', so "12x3.5" yields each side through ParseUtils.parseFloatOrZero.
     * Blank input, no 'x', or a piece count other than two ("1x2x3") give (0, 0). "12x" also gives
     * (0, 0), because split drops trailing empty strings.
     */
    public static Pair<Float, Float> parseFloatPair(String s) {
        if (StringUtils.isBlank(s) || !s.contains("x")) {
            return new Pair<Float, Float>(0f, 0f);
        } else {
            String[] splits = s.split("x");
            if (splits.length != 2) {
                return new Pair<Float, Float>(0f, 0f);
            } else {
                return new Pair<Float, Float>(
                        ParseUtils.parseFloatOrZero(splits[0]),
                        ParseUtils.parseFloatOrZero(splits[1]));
            }
        }
    }

    /**
     * Reads comma-separated key:value entries, with keys and values compared case-insensitively;
     * an entry that does not split into exactly two parts is ignored. A later entry overwrites an
     * earlier one. The result is (type, size), where type is 1 for blank, 2 for choice and 0
     * otherwise.
     */
    public static Pair<Integer, Integer> parseListOptions(String options) {
        if (StringUtils.isBlank(options)) {
            return new Pair<Integer, Integer>(0, 0);
        }

        String[] pairs = options.split(",");
        int type = 0;
        int size = 0;
        for (String pair : pairs) {
            String[] options2 = pair.split(":");
            if (options2.length == 2) {
                if ("type".equalsIgnoreCase(options2[0])) {
                    if ("blank".equalsIgnoreCase(options2[1])) {
                        type = 1;
                    } else if ("choice".equalsIgnoreCase(options2[1])){
                        type = 2;
                    }
                } else if ("size".equalsIgnoreCase(options2[0])) {
                    size = ParseUtils.parseIntOrDefault(options2[1], 0);
                }
            }
        }
        // Once a type is set, size is at least 6: "type:choice,size:3" gives (2, 6), while
        // "size:3" alone gives (0, 3).
        if (type != 0) {
            size = Math.max(size, 6);
        }
        return new Pair<Integer, Integer>(type, size);
    }
}
