/*
 * Derives exam-related years and day counts for the current user, but only while UserLogic reports
 * an early phase; otherwise the queries return -1 or null. The year helpers roll forward to next
 * year once the given month and day of the current year has been reached. applyUserInfoAndFinish
 * copies quiz data into the cached user, clears the manual syllabus flag, resyncs the keypoint
 * tree and then closes the activity.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.UserInfo.UserPhaseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 高考阶段计算辅助类
 *
 */
public final class ExamPhaseHelper {

    /**
     * 获取从现在开始到考试日期的天数
     *
     * @return 间隔天数，不小于 0；无法计算时返回 -1
     */
    public static int getDaysUntilExam() {
        UserInfo userInfo = UserLogic.getInstance().getUserInfo();
        if (userInfo != null && UserLogic.getInstance().isEarlyPhase()) {
            UserPhaseInfo phaseInfo = userInfo.getCurrentInfo();
            String date = phaseInfo.getExamDate();
            if (!StringUtils.isBlank(date)) {
                int year = phaseInfo.getExamYear();
                if (year > 0) {
                    // Only the month and day are taken from the stored exam date; the year comes
                    // from getExamYear().
                    Calendar cal = DateUtils.toCalendar(DateUtils.parseDate(date));
                    Date examDate = DateUtils.getDate(year, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    long timeDiff = examDate.getTime() - System.currentTimeMillis();
                    // Partial days round up, so 1.5 days left gives 2. A date already passed gives
                    // a negative count, which is clamped to 0.
                    int days = (int) Math.ceil(timeDiff / (24 * 3600 * 1000.0));
                    return days < 0 ? 0 : days;
                }
            }
        }
        return -1;
    }

    public static List<Integer> getPhaseDays() {
        UserInfo userInfo = UserLogic.getInstance().getUserInfo();
        if (userInfo != null) {
            if (UserLogic.getInstance().isEarlyPhase()) {
                // The first argument is how many consecutive years the list holds: three for the
                // gaozhong case, four otherwise.
                return userInfo.isGaozhong() ? buildDayList(3, 5, 7) : buildDayList(4, 6, 2);
            }
        }

        return null;
    }


    private static List<Integer> buildDayList(int count, int gkMonth, int gkDay) {
        List<Integer> lt = new ArrayList<Integer>();
        int year = DateUtils.getCurrentYear();
        Date gkDate = DateUtils.getDate(year, gkMonth, gkDay);

        // When today is on or after the cutoff date, the list starts next year. For example, count
        // 3 after the cutoff in year Y gives [Y+1, Y+2, Y+3]; before the cutoff it gives [Y, Y+1,
        // Y+2].
        if (!new Date().before(gkDate)) {
            year++;
        }

        for (int i = 0; i < count; i++) {
            lt.add(year++);
        }

        return lt;
    }


    /**
     * Returns a year, not a day count: the current year while the given month/day is still ahead,
     * otherwise the next year.
     */
    public static int getUpcomingDay(int month, int day) {
        int year = DateUtils.getCurrentYear();

        if (!new Date().before(DateUtils.getDate(year, month, day))) {
            year++;
        }

        return year;
    }

    public static void applyUserInfoAndFinish(FbActivity activity, UserInfo data) {
        if (data != null) {
            UserInfo userInfo = UserLogic.getInstance().getUserInfo();
            // The quiz is copied only when the incoming data belongs to the cached user. The
            // syllabus reset, keypoint sync and RESULT_OK run for any non-null data.
            if (userInfo != null && userInfo.getUserId() == data.getUserId()) {
                userInfo.getCurrentInfo().setQuiz(data.getPhaseInfo(userInfo.getPhaseId()).getQuiz());
                UserLogic.getInstance().setUserInfo(userInfo);
            }
            StudyPrefs.getInstance().setSyllabusManually(
                    data.getPhaseId(), false);

            DbTables.syncKeypointTree(data.getUserId(), true);
            activity.setResult(Activity.RESULT_OK);
        }
        // Runs even for null data, which closes the activity without setting a result.
        activity.finish();
    }
}
