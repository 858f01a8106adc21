/*
 * Checks user input for forms. Each get*Error method returns a localized error message, or null
 * when the input passes. The check* wrappers show that message as a toast and return false, or
 * return true when there is no error.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.common.util.ApeRegUtils;

public final class InputValidator {
    public static boolean checkNickname(Context context, String str, int i) {
        String nicknameError = getNicknameError(context, str, i);
        if (StringUtils.isNotBlank(nicknameError)) {
            ToastUtils.showToast(nicknameError, false);
            return false;
        }
        return true;
    }

    public static String getNicknameError(Context context, String str, int i) {
        String str3;
        // i picks the label inserted into the messages: 0 gives "昵称" (nickname), 1 gives "姓名"
        // (name), and any other value an empty label.
        if (i == 0) {
            str3 = "昵称";
        } else if (i == 1) {
            str3 = "姓名";
        } else {
            str3 = "";
        }
        if (StringUtils.isBlank(str)) {
            return context.getString(StringIds.tip_name_empty, str3);
        }
        String string = context.getString(StringIds.tip_name_length_invalid, str3);
        // The length must be 2 to 8 characters inclusive, and the same message is used for too
        // short and too long; for example "a" (1 char) or a 9-character name fails, while "abc"
        // passes on to the format check.
        String lengthError = chooseByRange(str, 2, 8, string, string);
        if (StringUtils.isNotBlank(lengthError)) {
            return lengthError;
        }
        // The format check runs only after the blank and length checks pass.
        return !ApeRegUtils.isValidName(str) ? context.getString(StringIds.tip_name_format_invalid, str3) : null;
    }

    public static boolean checkMobile(Context context, String str) {
        String mobileError = getMobileError(context, str);
        if (StringUtils.isNotBlank(mobileError)) {
            ToastUtils.showToast(mobileError, false);
            return false;
        }
        return true;
    }

    public static String getMobileError(Context context, String str) {
        if (StringUtils.isBlank(str)) {
            return context.getString(StringIds.tip_mobile_empty);
        }
        // A mobile number must be exactly 11 characters; only then is the pattern check run, and
        // both failures use tip_mobile_invalid.
        String lengthError = getLengthError(context, str, 11, StringIds.tip_mobile_invalid);
        if (!StringUtils.isNotBlank(lengthError)) {
            lengthError = !ApeRegUtils.isValidMobile(str) ? context.getString(StringIds.tip_mobile_invalid) : null;
        }
        return lengthError;
    }

    public static String getAccountError(Context context, ApeRegUtils.AccountType accountType, String str) {
        String string = context.getString(StringIds.tip_account_empty);
        String string2 = context.getString(StringIds.tip_account_invalid);
        // The tests run in order: blank input gives the account-empty message, EMAIL gets the
        // email format check, MOBILE gets the full mobile check, and any other type returns
        // tip_account_invalid whatever the input.
        return StringUtils.isBlank(str) ? string : accountType == ApeRegUtils.AccountType.EMAIL ? StringUtils.isBlank(str) ? context.getString(StringIds.tip_email_empty) : !ApeRegUtils.isValidEmail(str) ? context.getString(StringIds.tip_email_invalid) : null : accountType == ApeRegUtils.AccountType.MOBILE ? getMobileError(context, str) : string2;
    }

    public static boolean checkVerifyCode(Context context, String str) {
        String string;
        if (StringUtils.isBlank(str)) {
            string = context.getString(StringIds.tip_vericode_empty);
        } else {
            // A verification code is checked only for a length of exactly 6; its characters are
            // not checked.
            string = getLengthError(context, str, 6, StringIds.tip_vericode_invalid);
            if (!StringUtils.isNotBlank(string)) {
                string = null;
            }
        }
        if (StringUtils.isNotBlank(string)) {
            ToastUtils.showToast(string, false);
            return false;
        }
        return true;
    }

    private static String getLengthError(Context context, String str, int i, int i2) {
        if (str.length() != i) {
            return context.getString(i2);
        }
        return null;
    }

    // a negative bound disables that check; returns str2 when too short, str3 when too long
    public static String chooseByRange(String str, int i, int i2, String str2, String str3) {
        // Example: chooseByRange("abc", 2, 8, a, b) returns null; a null str returns str2 whenever
        // the lower bound is 0 or more.
        if (i >= 0 && (str == null || str.length() < i)) {
            return str2;
        }
        if (i2 >= 0 && str != null && str.length() > i2) {
            return str3;
        }
        return null;
    }
}
