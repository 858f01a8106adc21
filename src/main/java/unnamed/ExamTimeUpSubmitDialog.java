/*
 * Answer-submitting progress dialog that cannot be cancelled and shows a time-is-up message
 * instead of the base one while the flag is set.
 */
package unnamed;

public class ExamTimeUpSubmitDialog extends SubmittingAnswerDialog {
    /**
     * Static, so one setTimeUp(true) affects every later instance until it is set back to false.
     */
    private static boolean timeUp = false;

    public static boolean setTimeUp(boolean z) {
        timeUp = z;
        return z;
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }

    @Override
    public final String getLoadingMessage() {
        return timeUp ? "时间已到，正在提交答案" : super.getLoadingMessage();
    }
}
