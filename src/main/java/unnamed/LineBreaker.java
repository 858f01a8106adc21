/*
 * Splits a text range into successive lines that fit a given width, preferring breaks between
 * words and around punctuation. Each nextLine call starts at the current offset and returns the
 * line's end index and range. It then advances the offset past that line and any spaces after it,
 * so calls must run in order.
 */
package unnamed;

import android.graphics.Paint;
import android.util.Pair;

import com.vallenix.android.common.util.CharUtils;

import java.util.Arrays;

/**
 * 断行：尽量找到合适的边界, 如果实在找不到，就尽量填满
 */


public final class LineBreaker {
    private static final char[] openingPunctuation = new char[]{'(', '（', '[', '‘', '“', '《', '-'};
    private static final char[] closingPunctuation = new char[]{',', '，', '.', '。', '；', ';', '！', '!', '？', '?', ':', '：', ')', '）', ']', '’', '”', '%', '、', '》', '-'};

    static {
        // Sorting is required because canBreakBetweenChar looks characters up with
        // Arrays.binarySearch.
        Arrays.sort(openingPunctuation);
        Arrays.sort(closingPunctuation);
    }

    private int offset = 0;
    private TextRange segment;
    private Paint paint;
    // end of the most recently returned line
    private int lineEnd = 0;
    private final int maxLineChars = 40;

    public LineBreaker(TextRange segment, Paint paint) {
        this.segment = segment;
        this.paint = paint;
    }

    public Pair<Integer, TextRange> nextLine(float innerWidth, float maxWidth) {
        int remaining = segment.end - offset;
        // Number of characters from offset whose measured width fits maxWidth.
        int innerWidthChars = paint.breakText(segment.chars, offset, remaining, maxWidth, null);
        if (innerWidthChars < remaining) {
            // if the text contains "fi", refine the break position by measuring with a binary search
            boolean hasFi = false;
            for (int i = offset + 1; i < segment.chars.length; ++i) {
                if (segment.chars[i] == 'i' && segment.chars[i - 1] == 'f') { // "fi"
                    hasFi = true;
                    break;
                }
            }
            if (hasFi) {
                int maxLineChars1 = Math.min(remaining, maxLineChars);
                // Binary search for the longest prefix that still fits, keeping the last fitting
                // length. Example: lower 10, upper 20: 20 is too wide, 15 fits, 18 is too wide, 17
                // fits, giving 17. If breakText already returned 40 or more, the loop does not
                // run.
                int lowerChars = innerWidthChars, upperChars = maxLineChars1;
                for (int j = maxLineChars1;
                     lowerChars < upperChars;
                     j = (lowerChars + upperChars) / 2) {
                    if (paint.measureText(segment.chars, offset, j) <= maxWidth) {
                        lowerChars = j + 1;
                        innerWidthChars = j;
                    } else {
                        upperChars = j;
                    }
                }
            }
        }

        // Equal widths let a line with no break point stay filled; otherwise such a line backs off
        // to length zero, leaving only the space skipping below.
        boolean isManualBreak = innerWidth == maxWidth;
        int breakAt = innerWidthChars; // consumed
        if (offset + breakAt < segment.end) {
            // search backwards for a position where the line may break
            int i = breakAt;
            while (i > 0 && !canBreakBetweenChar(segment.chars, offset + i - 1)) {
                --i;
            }
            // if no breakpoint was found, keep the forced break only when both widths are equal
            if (i > 0 || !isManualBreak) {
                breakAt = i;
            }
            // the next line does not start with spaces
            while (offset + breakAt < segment.end && CharUtils.isSpace(segment.chars[offset + breakAt])) {
                breakAt++;
            }
        } else {
            // Everything left fits, so the rest of the range becomes the last line.
            breakAt = segment.end - offset;
        }

        lineEnd = offset + breakAt;

        TextRange lineSegment = new TextRange(segment, offset, lineEnd);
        offset = lineEnd;
        return new Pair<>(lineEnd, lineSegment);
    }

    // whether a line may break after chars[index]
    private static boolean canBreakBetweenChar(char[] chars, int index)
    {
        // Past the last character a break is always allowed.
        if (index + 1 >= chars.length) {
            return true;
        }
        // Keeps together runs of letters or digits, apostrophes inside words, and a comma, period
        // or colon followed by a letter or digit, as in 3.14. Forbids breaking after opening
        // punctuation or before closing punctuation.
        if (CharUtils.isLetterOrDigit(chars[index]) && CharUtils.isLetterOrDigit(chars[index + 1]) ||
                CharUtils.isLetter(chars[index]) && CharUtils.isApostrophe(chars[index + 1]) ||
                CharUtils.isApostrophe(chars[index]) && CharUtils.isLetter(chars[index + 1]) ||
                chars[index] == ',' && CharUtils.isLetterOrDigit(chars[index + 1]) ||
                chars[index] == '.' && CharUtils.isLetterOrDigit(chars[index + 1]) ||
                chars[index] == ':' && CharUtils.isLetterOrDigit(chars[index + 1]) ||
                Arrays.binarySearch(openingPunctuation, chars[index]) >= 0 ||
                Arrays.binarySearch(closingPunctuation, chars[index + 1]) >= 0) {
            return false;
        }

        return true;
    }
}
