/*
 * Alert that cannot be cancelled and has no negative button. It tells the user they can hand in
 * only a set number of minutes after the exam starts.
 */
package unnamed;

public class ExamStartCountdownDialog extends CommonAlertDialog {
    /**
     * Static and shared by every instance, so set it before the description is built; for example,
     * 30 puts "30" into the message.
     */
    private static int durationMinutes;

    @Override
    protected final boolean isCancelable2() {
        return false;
    }

    @Override
    protected final String getNegativeText() {
        return null;
    }

    @Override
    protected final String getDescription() {
        return String.format("考试开始%d分钟以后才能交卷，多仔细检查两遍吧~", new Object[]{Integer.valueOf(durationMinutes)});
    }

    public static int setDurationMinutes(int i) {
        durationMinutes = i;
        return i;
    }
}
