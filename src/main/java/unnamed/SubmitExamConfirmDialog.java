/*
 * Confirmation alert shown before an exam is handed in early. Through FrogLogger it logs an enter
 * event when created and a click event for OK or cancel, all tagged with one shared prefix.
 */
package unnamed;

import android.app.Dialog;

import com.vallenix.android.s.data.frog.FromFrogData;

public class SubmitExamConfirmDialog extends CommonAlertDialog {
    /**
     * Static, so set it with setFrogPrefix before the dialog is created; every instance logs with
     * the last value set.
     */
    private static String frogPrefix;

    @Override
    protected final String getDescription() {
        return "考试还没有结束，确定交卷吗？交卷后需要等待考试结束才能查看考试结果与题目解析";
    }

    public static String setFrogPrefix(String str) {
        frogPrefix = str;
        return str;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        FrogLogger.getInstance().log(new FromFrogData(frogPrefix, "/event", "Jam/Exercise/SubmitPopup", "enter"));
    }

    @Override
    protected final void onPositiveClick() {
        // The event is logged before the base handler runs, as in onNegativeClick.
        FrogLogger.getInstance().log(new FromFrogData(frogPrefix, "/click", "Jam/Exercise/SubmitPopup", "ok"));
        super.onPositiveClick();
    }

    @Override
    protected final void onNegativeClick() {
        FrogLogger.getInstance().log(new FromFrogData(frogPrefix, "/click", "Jam/Exercise/SubmitPopup", "cancel"));
        super.onNegativeClick();
    }
}
