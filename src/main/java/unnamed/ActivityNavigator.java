/*
 * Static helpers that open the app's screens. Each helper builds an explicit Intent for one target
 * activity and packs its arguments as extras, with model objects stored as the JSON string from
 * their writeJson. The Intent is then either started directly, started for a result with a fixed
 * request code, or returned to the caller. Transitions are handled in startWithTransition and
 * startWithVerticalAnim, which call overridePendingTransition right after startActivity so the
 * override applies to that launch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.s.activity.misc.CitySettingActivity;
import com.vallenix.android.s.activity.misc.ClipAvatarActivity;
import com.vallenix.android.s.activity.misc.QuizSettingActivity;
import com.vallenix.android.s.activity.misc.SchoolSettingActivity;
import com.vallenix.android.s.activity.paper.PaperListActivity;
import com.vallenix.android.s.activity.portal.HomeActivity;
import com.vallenix.android.s.activity.portal.LoginActivity;
import com.vallenix.android.s.activity.portal.UserInfoEditActivity;
import com.vallenix.android.s.activity.portal.WelcomeActivity;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.misc.School;
import com.vallenix.android.s.data.paper.PaperGroup.GroupTuple;
import com.vallenix.android.s.homework.HomeworkGroupInfo;
import com.vallenix.android.s.homework.HomeworkGroupInfoActivity;
import com.vallenix.android.s.homework.HomeworkListActivity;
import com.vallenix.android.s.jam.JamTipActivity;
import com.vallenix.android.s.jam.data.Jam;
import com.vallenix.android.s.lockscreen.LockScreenSettingActivity;
import com.vallenix.android.s.lockscreen.LockScreenSolutionActivity;
import com.vallenix.android.s.lockscreen.LockScreenSubjectSelectActivity;
import com.vallenix.android.s.question.activity.GiantSolutionActivity;
import com.vallenix.android.s.web.GeneralShareWebAppActivity;

public class ActivityNavigator extends BaseActivityUtils {
    /**
     * Leaving WelcomeActivity goes forward to HomeActivity. From any other activity it goes back
     * to WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing Welcome
     * instance in the task are finished.
     */
    public static void goHomeOrWelcome(Activity activity) {
        Intent intent;
        if (activity instanceof WelcomeActivity) {
            intent = new Intent(activity, HomeActivity.class);
        } else {
            intent = new Intent(activity, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        // Enter animation 0 means the new screen appears without animation while the old one fades
        // out.
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * The course id goes through buildCourseIntent. The keypoint travels as JSON, and i2 is stored
     * under "from".
     */
    public static void startGiantSolution(Context context, int i, Keypoint keypoint, int i2) {
        Intent intent = buildCourseIntent(context, GiantSolutionActivity.class, i);
        intent.putExtra("keypoint", keypoint.writeJson());
        intent.putExtra("from", i2);
        context.startActivity(intent);
    }

    public static Intent buildPaperListIntent(Context context, GroupTuple groupTuple, int i, int i2) {
        Intent intent = new Intent(context, PaperListActivity.class);
        intent.putExtra("group_tuple", groupTuple.writeJson());
        intent.putExtra("type", i);
        // -1 means no index, so the extra is omitted and the receiver sees its own default; i2 = 3
        // stores index 3.
        if (i2 != -1) {
            intent.putExtra("index", i2);
        }
        return intent;
    }

    public static void openLockScreenSetting(Activity activity, boolean z) {
        Intent intent = new Intent(activity, LockScreenSettingActivity.class);
        intent.putExtra(LockScreenSettingActivity.fromPromotionKey, z);
        activity.startActivity(intent);
    }

    public static void openLockScreenSubjectSelect(Activity activity) {
        // Passing true stores anim_up_down = true and plays the bottom-up enter animation.
        startWithVerticalAnim(activity, new Intent(activity, LockScreenSubjectSelectActivity.class), true);
    }

    public static void openLockScreenSolution(Activity activity) {
        activity.startActivity(new Intent(activity, LockScreenSolutionActivity.class));
    }

    public static void openHomeworkGroupInfo(Context context, HomeworkGroupInfo homeworkGroupInfo, boolean forJoin, boolean alreadyJoin) {
        Intent intent = new Intent(context, HomeworkGroupInfoActivity.class);
        intent.putExtra("group_info", homeworkGroupInfo.writeJson());
        intent.putExtra("is_for_join", forJoin);
        intent.putExtra("already_join", alreadyJoin);
        context.startActivity(intent);
    }

    public static void openHomeworkList(Context context, HomeworkGroupInfo homeworkGroupInfo) {
        Intent intent = new Intent(context, HomeworkListActivity.class);
        intent.putExtra("group_info", homeworkGroupInfo.writeJson());
        context.startActivity(intent);
    }

    public static void openClipAvatar(Activity activity, String str) {
        Intent intent = new Intent(activity, ClipAvatarActivity.class);
        // The string is carried as the Intent action rather than as an extra.
        intent.setAction(str);
        startWithTransition(activity, intent);
    }

    /**
     * With a null school no "school" extra is added. This method and openCitySetting both use
     * request code 5, so the caller's onActivityResult cannot tell them apart by code alone.
     */
    public static void openSchoolSetting(Activity fbActivity, School school, boolean needUpdate, int phaseId) {
        Intent intent = new Intent(fbActivity, SchoolSettingActivity.class);
        intent.putExtra("need_update", needUpdate);
        if (school != null) {
            intent.putExtra("school", school.writeJson());
        }
        intent.putExtra("phase_id", phaseId);
        fbActivity.startActivityForResult(intent, 5);
    }

    public static void openCitySetting(Activity fbActivity, int countryId, int phaseId, boolean updateServer) {
        Intent intent = new Intent(fbActivity, CitySettingActivity.class);
        // The country id is stored under the key "id_name".
        intent.putExtra("id_name", countryId);
        intent.putExtra("phase_id", phaseId);
        intent.putExtra("need_update", updateServer);
        fbActivity.startActivityForResult(intent, 5);
    }

    public static void openQuizSetting(Activity activity) {
        // The result comes back to the caller with request code 3.
        activity.startActivityForResult(new Intent(activity, QuizSettingActivity.class), 3);
    }

    public static void openUserInfoEdit(Activity activity, int phaseId, boolean fromBind) {
        Intent intent = new Intent(activity, UserInfoEditActivity.class);
        intent.putExtra("phase_id", phaseId);
        intent.putExtra("from_bind", fromBind);
        activity.startActivity(intent);
    }

    public static void openShareWebApp(Context context, String url) {
        Intent intent = new Intent(context, GeneralShareWebAppActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    
    public static void openUrl(Context context, String url) {
        openBrowser(context, url);
    }

    public static void openLogin(Context context, String str) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", str);
        context.startActivity(intent);
    }

    public static void openJamTip(Activity activity, Jam jam) {
        Intent intent = new Intent(activity, JamTipActivity.class);
        intent.putExtra(JamTipActivity.EXTRA_JAM, jam.writeJson());
        activity.startActivity(intent);
    }

    /**
     * Same as building with buildCourseIntent and starting it, so the course id arrives as
     * "course_id".
     */
    public static void startCourseActivity(Context context, Class<?> cls, int i) {
        context.startActivity(buildCourseIntent(context, cls, i));
    }

    public static Intent buildSubjectIntent(Context context, Class<?> activity, int subjectId) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("subject_id", subjectId);
        return intent;
    }

    public static Intent buildCourseIntent(Context context, Class<?> activity, int courseId) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("course_id", courseId);
        return intent;
    }

    public static void startWithTransition(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Passing 0 for both arguments turns off the enter and exit animations for this launch.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * z is always written as the anim_up_down extra so the target can match its exit animation.
     * The transition is only overridden when z is true; otherwise the default system transition
     * plays.
     */
    protected static void startWithVerticalAnim(Activity activity, Intent intent, boolean z) {
        intent.putExtra("anim_up_down", z);
        activity.startActivity(intent);
        if (z) {
            activity.overridePendingTransition(AnimIds.activity_in_bottom_up, android.R.anim.fade_out);
        }
    }
}
