/*
 * Checks strings typed as user names and sorts account strings into email, mobile or invalid using
 * fixed patterns. LoginType maps login methods to and from their integer codes.
 */
package com.vallenix.android.common.util;

import java.util.regex.Pattern;

import unnamed.BaseRegUtils;

public abstract class ApeRegUtils extends BaseRegUtils {

    private static final Pattern NAME_PATTERN;

    private static final Pattern NAME_WITH_SPACE_PATTERN;

    private static final Pattern DIGITS_PATTERN;

    static {
        // Whole-string match of 2 to 8 characters, each an ASCII letter, digit, underscore,
        // hyphen, or CJK ideograph in U+4E00–U+9FA5.
        NAME_PATTERN = Pattern.compile("[a-zA-Z0-9_\\-\\u4e00-\\u9fa5]{2,8}");
        NAME_WITH_SPACE_PATTERN = Pattern
                .compile("[a-zA-Z0-9_ \\-\\u4e00-\\u9fa5]{2,16}");
        DIGITS_PATTERN = Pattern.compile("\\d+");
    }

    public static boolean isValidName(String name) {
        return NAME_PATTERN.matcher(name).matches();
    }

    public static AccountType getAccountType(String account) {
        // Any '@' makes the account EMAIL with no further checks. Otherwise only a string made
        // entirely of ASCII digits counts as MOBILE, so an empty string is INVALID.
        if (account.contains("@"))
            return AccountType.EMAIL;
        if (DIGITS_PATTERN.matcher(account).matches())
            return AccountType.MOBILE;
        else
            return AccountType.INVALID;
    }

    public enum AccountType {
        EMAIL, MOBILE, INVALID;
    }

    public enum LoginType {
        VERICODE(0),
        PASSWORD(1),
        TOKEN(2);

        private final int value;

        LoginType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static LoginType fromValue(int value) {
            // Linear scan over the constants; a code with no match returns null, so callers must
            // handle null.
            for (LoginType loginType : values()) {
                if (loginType.value == value) {
                    return loginType;
                }
            }

            return null;
        }
    }
}
