/*
 * Exercises the lock-screen feature under Robolectric. It covers the starter forwarding to the
 * lock screen, the lock screen's options and its Slide page, the settings switch, saving subject
 * choices, the recent-solutions pager, the pending question across a reload, and the subject
 * text's ellipsizing. Before every test, logIn stores user 7 in phase 2 and leaves the lock screen
 * switched on. question() parses QUESTION anew on each call, and views are found with a
 * depth-first search that returns the first match.
 */
package com.vallenix.android.s.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonUtil;
import unnamed.LockScreenLogic;
import unnamed.LockScreenOptionList;
import unnamed.LockScreenQuestionManager;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * A four-option single-choice question with id 4101; the reload test expects
     * getCurrentQuestion to return this id.
     */
    private static final String QUESTION = "{\"id\":4101,\"courseId\":13,\"type\":1,\"content\":\"1+1=?\","
            + "\"accessories\":[{\"type\":101,\"options\":[\"1\",\"2\",\"3\",\"4\"]}],"
            + "\"correctAnswer\":{\"type\":201,\"choice\":\"1\"},\"solution\":\"2\"}";

    @Before
    public void logIn() {
        UserLogic.saveUser("student", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"phaseId\":2}", UserInfo.class));
        LockScreenLogic.setSwitchOn(false); // the stored flag is the "off" switch: false leaves the lock screen on
    }

    private static QuestionWithSolution question() {
        return JsonUtil.fromJson2(QUESTION, QuestionWithSolution.class);
    }

    @Test
    public void starterOpensTheLockScreenWhenAQuestionWaits() {
        // Here the load runs before the add; aQuestionMetInAnExerciseStaysQueuedThroughAReload
        // adds first and then loads with true.
        LockScreenQuestionManager.getInstance().loadQuestions(false);
        LockScreenQuestionManager.getInstance().addPendingQuestion(question());

        LockScreenStarterActivity starter = Robolectric.buildActivity(LockScreenStarterActivity.class).setup().get();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(starter.isFinishing());
    }

    @Test
    public void lockScreenShowsTheQuestionsOptionsAndClosesOnSlide() {
        LockScreenQuestionManager.getInstance().addPendingQuestion(question());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        View root = activity.getWindow().getDecorView();
        LockScreenOptionList options = find(root, LockScreenOptionList.class);
        // One row per option of QUESTION, and the clock text must already be filled in when
        // setup() returns.
        assertEquals(4, options.getChildCount());
        assertFalse(((TextView) root.findViewById(R.id.lock_screen_time)).getText().toString().isEmpty());
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(LockScreenPagerAdapter.PageType.Slide.ordinal());
        // Setting the pager to the Slide page, chosen by its enum ordinal, must make the activity
        // finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingSwitchTurnsTheLockScreenOff() {
        // With logIn's setting, the lock screen starts enabled and the course selector is visible.
        // One click on switchArrow disables it, hides courseSelect and shows the switch-off hint
        // string.
        LockScreenSettingActivity activity = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        assertTrue(LockScreenLogic.isEnabled());
        assertEquals(View.VISIBLE, activity.courseSelect.getVisibility());

        activity.switchArrow.performClick();

        assertFalse(LockScreenLogic.isEnabled());
        assertEquals(View.GONE, activity.courseSelect.getVisibility());
        assertEquals(activity.getString(R.string.hint_lock_screen_setting_switch_off), activity.hintText.getText().toString());
    }

    @Test
    public void subjectSelectionIsSavedFromTheTitleBar() {
        LockScreenSubjectSelectActivity activity =
                Robolectric.buildActivity(LockScreenSubjectSelectActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.list_view);
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        // The list is not attached to a sized window, so it is measured with unspecified specs (0)
        // and laid out 480 by 4000 pixels. This creates its child views; without it, getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // After row 0 is clicked, the title bar's right view saves and finishes. The stored array
        // for phase 2 must have one entry per adapter row, with entry 0 false.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((com.vallenix.android.common.ui.bar.TitleBar) activity.findViewById(R.id.title_bar)).getRightView().performClick();

        Boolean[] saved = LockScreenLogic.getSubjectStatuses(UserLogic.getUserInfo().getPhaseId());
        assertEquals(count, saved.length);
        assertFalse(saved[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void solutionRecordPagesThroughTheRecentSolutions() throws InterruptedException {
        // One recent solution is stored before the activity starts, so once the pager's adapter
        // appears it must report exactly one page and the activity must stay open.
        LockScreenLogic.addRecentSolution(question());

        LockScreenSolutionActivity activity =
                Robolectric.buildActivity(LockScreenSolutionActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TestLooper.waitUntil("the recent solutions' pager", 0, () -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aQuestionMetInAnExerciseStaysQueuedThroughAReload() {
        LockScreenQuestionManager.getInstance().addPendingQuestion(question());

        // Reloading with true must keep the question already pending, so the current question is
        // still 4101.
        LockScreenQuestionManager.getInstance().loadQuestions(true);

        assertEquals(4101, LockScreenQuestionManager.getInstance().getCurrentQuestion().getId());
    }

    @Test
    public void subjectListIsShownWholeAgainWhenTheRowWidens() {
        // The view shortens its text during measure. At most 5 px wide with 1 px text, only the
        // first subject plus an ellipsis remains. Remeasuring at exactly 1000 px must bring back
        // the full list, so the full text survives the shortening.
        LockScreenSubjectSelectedText text = new LockScreenSubjectSelectedText(RuntimeEnvironment.getApplication());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
        text.setText("语文、数学、英语、物理");
        int height = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);

        text.measure(View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.AT_MOST), height);
        assertEquals("语文…", text.getText().toString());
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), height);

        assertEquals("语文、数学、英语、物理", text.getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
