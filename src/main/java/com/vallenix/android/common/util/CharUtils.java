/*
 * Character class tests that accept ASCII forms along with fullwidth letters and digits,
 * tone-marked vowels, and several space characters.
 */
package com.vallenix.android.common.util;

public abstract class CharUtils {
    public static boolean isLetter(char ch) {
        if (isAsciiLetter(ch)) {
            return true;
        } else if (ch >= 'Ａ' && ch <= 'Ｚ' || ch >= 'ａ' && ch <= 'ｚ') {
            return true;
        } else if (ch < '\u0200' && "āáǎàōóǒòēéěèīíǐìūúǔùǖǘǚǜ".indexOf(ch) >= 0) {
            return true;
        }

        return false;
    }

    public static boolean isAsciiLetter(char ch) {
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
    }

    public static boolean isApostrophe(char ch) {
        return ch == '\'' || ch == '\u2019';
    }

    public static boolean isDigit(char ch) {
        return isAsciiDigit(ch) || ch >= '０' && ch <= '９';
    }

    public static boolean isAsciiDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isChineseChar(char ch) {
        // This is the same range the name pattern in ApeRegUtils uses; isLetter does not count
        // these characters.
        return ch >= '\u4e00' && ch <= '\u9fa5';
    }

    public static boolean isLetterOrDigit(char ch) {
        return isLetter(ch) || isDigit(ch);
    }

    public static boolean isSpace(char ch) {
        // Accepts the ASCII space, the ideographic space U+3000 and the no-break space U+00A0.
        return ch == ' ' || ch == '\u3000' || ch == '\u00A0';
    }
}
