/*
 * Shows and hides the soft keyboard through the system InputMethodManager and judges whether it is
 * open from the height a window lost; the other show, hide and check methods are aliases that only
 * forward to these three.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtils {

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context, View view) {
        // The view takes focus first, since the soft input is shown for the focused view.
        view.requestFocus();
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        // Uses the view's window token, so the view must be attached to a window.
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** Whether a window that lost heightDiff pixels to the bottom has the keyboard over it. */
    public static boolean isKeyboardShown(int heightDiff) {
        // Strictly greater: a loss equal to the threshold counts as no keyboard.
        return heightDiff > ConfigBase.keyboardThreshold;
    }

    public static boolean isKeyboardVisible(int heightDiff) {
        return isKeyboardShown(heightDiff);
    }
}
