/*
 * Runs the question screens against a test backend through whole answering sessions and checks
 * what handing in leads to: a keypoint practice that opens the report screen, and a mock exam that
 * opens a tip screen. The static helpers are shared with the other question tests. logIn serves
 * two choice questions, 161 and 162. exercise builds the exercise JSON. page and texts read what
 * the pager currently shows, and waitForPage drives the looper until that content appears. The
 * @Before method binds the media service before any activity is built, and the @After method stops
 * the backend and clears the statistics a hand-in leaves behind.
 */
package com.vallenix.android.s.question.activity;

import static com.vallenix.android.s.question.activity.QuestionScreensTest.COURSE;
import static com.vallenix.android.s.question.activity.QuestionScreensTest.path;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.activity.question.ReportActivity;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.service.MediaPlayService;
import com.vallenix.android.s.data.misc.ExerciseStatistics;
import com.vallenix.android.s.jam.JamActivity;
import com.vallenix.android.s.jam.JamTipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.CourseExerciseUrls;
import unnamed.DbTables;
import unnamed.IntentLaunchers;

/** Answering both pages of an exercise and handing it in: practising a keypoint and the mock exam. */
@RunWith(RobolectricTestRunner.class)
public class HandInJobsTest {

    /**
     * A new backend is created for each test instance; logIn starts it and stopBackend stops it,
     * so no served path carries over between tests.
     */
    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logIn() throws Exception {
        logIn(backend);
        // Android binds the question screens to the app's media service; Robolectric is handed the binder it returns
        Intent media = new Intent(RuntimeEnvironment.getApplication(), MediaPlayService.class);
        // The binding has to be registered before a question activity is built, because the screen
        // binds to the service while it is being set up.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(media.getComponent(),
                Robolectric.buildService(MediaPlayService.class, media).create().get().onBind(media));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // a hand-in adds to the user's answer counts of today, which the app keeps; the statistics screens' tests start without them
        DbTables.getStatisticsTable(true).deleteByUser4(42);
        // Statistics are kept in two tables, chosen by the boolean, and each is cleared for user
        // 42, the user that logIn saves.
        DbTables.getStatisticsTable(false).deleteByUser4(42);
        // The in-memory statistics singleton is cleared as well, so no cached counts outlive the
        // table rows.
        ExerciseStatistics.getInstance().clear();
    }

    /** A logged-in user and two choice questions of course 13: 161 (A right) and 162 (B right), with solutions. */
    static void logIn(BackendStandIn backend) throws Exception {
        // The base login already served questions 101 and 102 on these two paths; the next two
        // puts register the same paths again with questions 161 and 162.
        QuestionScreensTest.logIn(backend);
        backend.put(path(ApiUrls.getQuestionsInfoUrl()), "{\"161\":{\"type\":1},\"162\":{\"type\":1}}");
        // The solutions bundle is JSON wrapped in Base64, as QuestionScreensTest.solutions also
        // builds it; choice "0" makes A right for 161 and "1" makes B right for 162.
        backend.put(path(ApiUrls.getSolutionsBundleUrl()), Base64.encodeToString(("{\"questions\":{\"161\":"
                + question(161, "0") + ",\"162\":" + question(162, "1") + "},\"materials\":{}}").getBytes("UTF-8"), Base64.DEFAULT));
    }

    private static String question(int id, String choice) {
        // Each question carries four options, so choose can tap indexes 0 to 3, and its courseId
        // of 13 matches COURSE.
        return "{\"id\":" + id + ",\"courseId\":13,\"type\":1,\"content\":\"Stem " + id + "\",\"solution\":\"Why " + id + "\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"1\",\"2\",\"3\",\"4\"]}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"" + choice + "\"}}";
    }

    /** An exercise over questions 161 and 162 with the given status and answers. */
    static String exercise(long id, int status, String answers) {
        // The answers text goes between the braces of userAnswers unchanged, so it must be empty
        // or a comma-separated list of "index":{...} entries; questionCount 2 agrees with the
        // chapter's count and with the two ids.
        return "{\"id\":" + id + ",\"userId\":42,\"status\":" + status + ",\"version\":1,\"updatedTime\":1,\"sheet\":{\"name\":\"Functions\","
                + "\"type\":3,\"questionIds\":[161,162],\"questionCount\":2,\"chapters\":[{\"name\":\"Part\",\"questionCount\":2}]},"
                + "\"userAnswers\":{" + answers + "}}";
    }

    /** The pager's page on screen. */
    static View page(Activity activity) {
        // The pager keeps neighbouring pages as children, so the page on screen has to be picked
        // out from among them.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the scroll offset; for
            // example, with 480 px pages and page 2 shown, scrollX is 480 and the child laid out
            // at left 480 is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // The result is null before layout or during a scroll, when no child lines up; texts
        // accepts a null view for this reason.
        return null;
    }

    /** The texts and UBB texts shown under a view. */
    static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden option
        // rows or panels add no text.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            } else if (view instanceof FUbbView) {
                // For a UBB view the raw UBB markup is collected, not rendered text, which is why
                // a stem such as "Stem 161" can still be matched.
                out.add(((FUbbView) view).getUbb());
            }
            // The instanceof test sits in the loop condition, so a view that is not a group runs
            // the loop zero times.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Moves the clock and draws the window, 30 s at most, until the page on screen shows all wanted texts. */
    static String waitForPage(Activity activity, String... wanted) throws InterruptedException {
        // A one-element array lets the lambda store the last texts it read, so the assertion below
        // can report them.
        String[] texts = {""};
        TestLooper.waitUntil(Arrays.toString(wanted) + " on the page", 100, () -> {
            View decor = activity.getWindow().getDecorView();
            // Drawing the decor makes the views lay out and draw as they would on screen; the
            // extra pixel keeps the bitmap size above zero before the window has a size, because
            // createBitmap rejects a width or height of 0.
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth() + 1, decor.getHeight() + 1, Bitmap.Config.ARGB_8888)));
            // This runs the main-thread tasks that the drawing or the app posted, such as the
            // message that renders a page.
            shadowOf(Looper.getMainLooper()).idle();
            // The list's toString joins all texts, so a wanted word can match inside any of them;
            // for example, "A" matches any text that holds a capital A.
            texts[0] = texts(page(activity), new ArrayList<String>()).toString();
            return containsAll(texts[0], wanted);
        });
        // The check is repeated after the wait, so a failing wait reports the texts the page
        // showed last.
        assertTrue(Arrays.toString(wanted) + " not in " + texts[0], containsAll(texts[0], wanted));
        return texts[0];
    }

    /**
     * With no wanted words the result is true.
     */
    private static boolean containsAll(String texts, String... wanted) {
        for (String w : wanted) {
            if (!texts.contains(w)) {
                return false;
            }
        }
        return true;
    }

    /** Taps option A, B, ... (0, 1, ...) of the question on screen. */
    private static void choose(Activity activity, int option) {
        // The option buttons are the children of the second child of the panel's parent, and
        // option is their index; this throws if no page is on screen.
        View panel = page(activity).findViewById(R.id.question_panel);
        ((ViewGroup) ((ViewGroup) panel.getParent()).getChildAt(1)).getChildAt(option).performClick();
    }

    /** Reads question 1 for a second and answers A: the screen pages on to question 2. */
    private static void answerFirst(Activity activity) throws InterruptedException {
        // The question is known to be drawn when its stem and the first and last option letters
        // are all present.
        waitForPage(activity, "Stem 161", "A", "D");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        choose(activity, 0);
        // The sheet name "Functions" together with the second stem shows that the screen moved to
        // question 2 by itself after the choice.
        waitForPage(activity, "Functions", "Stem 162", "A", "D");
    }

    /**
     * The looper is idled after the click so that any dialog is shown; the result is the latest
     * dialog ShadowDialog knows, or null if no dialog was ever shown.
     */
    private static Dialog handIn(View commit) {
        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so the
     * captured intent is kept and returned instead of being asked for again.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = {null};
        TestLooper.waitUntil("the next screen started", 100, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void practiseAKeypointAndHandIn() throws Exception {
        // The create call receives exercise 1606, unanswered and with status 0.
        backend.put(path(CourseExerciseUrls.getExercisesUrl(COURSE)), exercise(1606, 0, ""));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.startCreateExercise(opener, COURSE, CreateExerciseApi.CreateExerciseForm.genKeypointForm(5, 2, 3), 2);
        // The intent that the launcher started from the opener is used to build the question
        // screen, as the app would start it.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();

        answerFirst(activity);
        // the bar's answer card with question 2 still open: the app asks first
        activity.findViewById(R.id.text_answercard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View card = activity.findViewById(R.id.container_single_fragment);
        // Letting 100 ms pass gives the answer card time to lay out before its name's height is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("the card's name is drawn 0 px high", card.findViewById(R.id.text_name).getHeight() > 0);
        // Question 2 is still unanswered here, so the card's commit button has to show the dialog
        // whose text is checked next.
        Dialog confirm = handIn(card.findViewById(R.id.btn_commit));
        assertTrue(texts(confirm.getWindow().getDecorView(), new ArrayList<String>()).contains("你还有题目未做完，确定交卷吗？"));
        // The negative button dismisses the dialog without handing in, and bar_left then closes
        // the card, so afterwards the card shows no visible text.
        confirm.findViewById(R.id.btn_negative).performClick();
        card.findViewById(R.id.bar_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(card, new ArrayList<String>()).isEmpty());

        // The report, with both answers right, is served both as the reply to the submit and on
        // the report path.
        String report = "{\"exerciseId\":1606,\"name\":\"Keypoint report\",\"questionCount\":2,\"correctCount\":2,\"answerCount\":2,"
                + "\"keypoints\":[],\"answers\":[{\"questionId\":161,\"status\":1},{\"questionId\":162,\"status\":1}]}";
        String exercise = path(CourseExerciseUrls.getExerciseUrl(COURSE, 1606));
        backend.put(exercise + "/submit/incr", report);
        backend.put(exercise + "/report", report);
        // The exercise is served again with status 1 and both answers, A for 161 and B for 162,
        // before question 2 is answered, so the paths the hand-in reaches already have their
        // replies.
        backend.put(exercise, exercise(1606, 1, "\"0\":{\"questionId\":161,\"questionIndex\":0,\"answer\":{\"type\":201,\"choice\":\"0\"}},"
                + "\"1\":{\"questionId\":162,\"questionIndex\":1,\"answer\":{\"type\":201,\"choice\":\"1\"}}"));
        // Option 1 is B, which answers question 2 correctly and leaves no question unanswered.
        choose(activity, 1);
        waitForPage(activity, "交卷");
        // both answered: handed in without asking
        page(activity).findViewById(R.id.btn_commit).performClick();
        Intent next = waitForStart(activity);

        assertTrue(backend.requests().toString(), backend.requests().contains("POST " + exercise + "/submit/incr"));
        // A keypoint practice opens the report screen once it has been handed in.
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        ReportActivity reportActivity = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        QuestionScreensTest.waitForText(reportActivity, "Keypoint report");
    }

    /** Answering question 1 as soon as it shows pages on while page 2's render message is due: page 2 still fills in. */
    @Test
    public void answerAtOnceAndQuestion2Shows() throws Exception {
        backend.put(path(CourseExerciseUrls.getExercisesUrl(COURSE)), exercise(1610, 0, ""));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.startCreateExercise(opener, COURSE, CreateExerciseApi.CreateExerciseForm.genKeypointForm(5, 2, 3), 2);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();

        waitForPage(activity, "Stem 161", "A", "D");
        // Unlike answerFirst, no time passes before the choice, so paging on races the render
        // message of page 2.
        choose(activity, 0);
        waitForPage(activity, "Functions", "Stem 162", "A", "D");
    }

    @Test
    public void mockExamHandsInAndWaitsForTheResult() throws Exception {
        // Times are taken from the current clock: the exam began 600000 ms (10 minutes) ago and
        // ends 3600000 ms (one hour) from now, so it is in progress and was entered within the
        // 1800000 ms limit.
        long now = System.currentTimeMillis();
        backend.put("/ape-jam/android/jams/16", "{\"id\":16,\"courseId\":13,\"status\":200,\"startTime\":" + (now - 600000)
                + ",\"endTime\":" + (now + 3600000) + ",\"limitedEnterTime\":1800000}");
        backend.put("/ape-jam/android/jams/16/exercises", exercise(1607, 0, ""));
        // The incr path replies with an empty object; its content does not matter for what this
        // test checks.
        backend.put("/ape-jam/android/jams/16/exercises/1607/incr", "{}");
        // as the app's link router opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JamActivity.class).putExtra(JamActivity.EXTRA_ID, 16);
        JamActivity activity = Robolectric.buildActivity(JamActivity.class, intent).setup().get();

        answerFirst(activity);
        choose(activity, 1);
        waitForPage(activity, "交卷");
        // In the mock exam a confirmation is shown even though both questions are answered, unlike
        // the keypoint hand-in above.
        Dialog confirm = handIn(page(activity).findViewById(R.id.btn_commit));
        assertTrue(texts(confirm.getWindow().getDecorView(), new ArrayList<String>()).toString().contains("确定交卷吗"));
        confirm.findViewById(R.id.btn_positive).performClick();
        Intent next = waitForStart(activity);

        // The exam opens the tip screen rather than a report, and the tip then says that results
        // can be seen only after the exam ends.
        assertEquals(JamTipActivity.class.getName(), next.getComponent().getClassName());
        JamTipActivity tip = Robolectric.buildActivity(JamTipActivity.class, next).setup().get();
        String texts = QuestionScreensTest.waitForText(tip, "已交卷").toString();
        assertTrue(texts, texts.contains("考试结束后才能看到考试结果"));
    }
}
