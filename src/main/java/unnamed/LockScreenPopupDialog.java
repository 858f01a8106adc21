/*
 * A confirmation dialog with a fixed description and fixed button texts. It logs "enter", "ok" and
 * "cancel" events under "ExerciseReport/LockScreenPopup", each tagged with a source string.
 */
package unnamed;

import android.app.Dialog;

public class LockScreenPopupDialog extends CommonAlertDialog {
    /**
     * Static, so the value set by setSource is shared by every instance and stays until it is set
     * again. It must be set before the dialog is created if the "enter" event is to carry it.
     */
    private static String source;

    public static void setSource(String str) {
        source = str;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        FrogLogger instance = FrogLogger.getInstance();
        instance.logEventWithFrom("ExerciseReport/LockScreenPopup", "enter", source);
    }

    @Override
    protected final String getDescription() {
        return "练习之后要巩固，快去开启错题锁屏，每次解锁手机都能帮你巩固练习";
    }

    @Override
    protected final String getPositiveText() {
        return "去开启(\u2022\u0300_\u2022\u0301)";
    }

    @Override
    protected final String getNegativeText() {
        return "不用了";
    }

    @Override
    protected final void onPositiveClick() {
        // The event is logged before the parent handles the click; the negative handler follows
        // the same order.
        FrogLogger.getInstance().logEventWithFrom("ExerciseReport/LockScreenPopup", "ok", source);
        super.onPositiveClick();
    }

    @Override
    protected final void onNegativeClick() {
        FrogLogger.getInstance().logEventWithFrom("ExerciseReport/LockScreenPopup", "cancel", source);
        super.onNegativeClick();
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
}
