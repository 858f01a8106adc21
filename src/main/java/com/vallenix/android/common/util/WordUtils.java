/*
 * Splits text into word and number tokens. A token starts at a letter or digit and runs on through
 * letters, digits and hyphens, plus connector punctuation that sits between suitable characters.
 * Everything outside tokens is dropped, so "It's 3.5 o'clock" gives "It's", "3.5" and "o'clock".
 */
package com.vallenix.android.common.util;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public final class WordUtils {
    public static List<String> splitWords(String text) {
        List<String> words;
        // When StringUtils.isEmpty reports the text as empty, an empty list is returned.
        if (StringUtils.isEmpty(text)) {
            words = new ArrayList<String>();
        } else {
            words = new ArrayList<String>();
            char[] array = text.toCharArray();
            int pos = 0;
            int length = array.length;

            while (pos < length) {
                char ch = array[pos];
                // Only a letter or digit can start a token; anything else is skipped, including
                // CJK characters, which isLetter does not count.
                if (CharUtils.isLetter(ch) || CharUtils.isDigit(ch)) {
                    int tokenStartPos = pos;
                    // tokenType holds the class of the previous character, so each connector rule
                    // below can check what came before it.
                    CharType tokenType = null;

                    while (pos < length) {
                        ch = array[pos];
                        if (CharUtils.isLetter(ch)) {
                            tokenType = CharType.LETTER;
                        } else if (CharUtils.isDigit(ch)) {
                            tokenType = CharType.DIGIT;
                        } else if (ch == '-') {
                            tokenType = CharType.HYPHEN;
                        } else if (ch == ',' && tokenType == CharType.DIGIT && pos + 1 < length
                                && CharUtils.isDigit(array[pos + 1])) {
                            tokenType = CharType.COMMA;
                        } else if (ch == '.' && tokenType == CharType.LETTER && pos + 1 < length
                                && CharUtils.isLetter(array[pos + 1])) {
                            tokenType = CharType.DOT;
                        } else if (ch == '.' && tokenType == CharType.DIGIT && pos + 1 < length
                                && CharUtils.isDigit(array[pos + 1])) {
                            tokenType = CharType.DOT;
                        } else if ((ch == '\'' || ch == '\u2019') && tokenType == CharType.LETTER && pos + 1 < length
                                && CharUtils.isLetter(array[pos + 1])) {
                            tokenType = CharType.QUOTE;
                        } else if ((ch == '\'' || ch == '\u2019') && tokenType == CharType.DIGIT && pos + 1 < length
                                && array[pos + 1] == 's') {
                            tokenType = CharType.QUOTE;
                        } else if (ch == ':' && tokenType == CharType.DIGIT && pos + 1 < length
                                && CharUtils.isDigit(array[pos + 1])) {
                            tokenType = CharType.COLON;
                        } else {
                            // A trailing apostrophe after a plural "s" belongs to the word
                            if ((ch == '\'' || ch == '\u2019') && tokenType == CharType.LETTER && pos + 1 < length
                                    && Character.isSpaceChar(array[pos + 1])) {
                                if (pos > 0 && array[pos - 1] == 's') {
                                    pos++;
                                }

                                break;
                            }
                            break;
                        }

                        pos++;
                    }

                    // pos now points at the first character outside the token, which the outer
                    // loop then tests or skips.
                    words.add(new String(array, tokenStartPos, pos - tokenStartPos));
                } else {
                    pos++;
                }
            }
        }

        return words;
    }

    enum CharType {
        LETTER, DIGIT, COMMA, DOT, QUOTE, HYPHEN, COLON
    }
}
