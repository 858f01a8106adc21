/*
 * Opens screens the way the app opens them, on each of two screen sizes, and checks that their
 * text rows are laid out, drawn and reached by a tap. Setup starts a local BackendStandIn server,
 * points ApiUrls at it and saves a logged-in user 42 with info and the default subject list;
 * teardown stops the server. Each test sets the qualifiers for a size and then opens screens
 * through open. open sets up each screen and calls draw, which waits, runs the clock 500 ms and
 * paints the window. assertTextShown then checks size and assertTappable sends a real touch
 * through the window.
 */
package com.vallenix.android.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.activity.misc.NpsActivity;
import com.vallenix.android.s.activity.misc.SettingsActivity;
import com.vallenix.android.s.activity.misc.SyllabusSettingActivity;
import com.vallenix.android.s.activity.practice.ChuZhongCourseBookSettingActivity;
import com.vallenix.android.s.activity.practice.GaoZhongCourseBookSettingActivity;
import com.vallenix.android.s.activity.practice.GiantsActivity;
import com.vallenix.android.s.activity.practice.SubjectSettingActivity;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.vallenix.android.s.ui.misc.NpsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;
import unnamed.KeypointUrls;
import unnamed.SubjectListApi;
import unnamed.UserLogic;

/** Screens opened as the app opens them and drawn on the default screen and a tall one: their rows show and take taps. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {

    /**
     * Robolectric qualifiers: 320x470 dp and a tall 411x891 dp screen; every test runs its checks
     * once per entry.
     */
    private static final String[] SCREENS = {"w320dp-h470dp", "w411dp-h891dp"};

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logIn() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("a@b.c", JsonUtil.fromJson2("{\"id\":42}", User.class));
        UserLogic.setLoginAccount("token");
        // The user id 42 matches the saved user; phase 2 is the phase the subjects URL below is
        // served for.
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"phaseId\":2,\"gaozhongInfo\":{\"school\":[{\"id\":5,"
                + "\"name\":\"一中\"}],\"examYear\":2030,\"quiz\":{\"id\":1,\"name\":\"全国\"}}}", UserInfo.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
    }

    @After
    public void logOut() {
        backend.stop();
    }

    @Test
    public void titleBarsLeaveTheListOrPageBelowThemOnScreen() throws Exception {
        // Only the URL's path is registered with the server, so the host and any query string of
        // the app's URL play no part in matching.
        answer(KeypointUrls.getCategoriesUrl(13), "[{\"id\":101,\"name\":\"函数\",\"count\":3,\"level\":0}]");
        answer(KeypointUrls.getKeypointTreesUrl(13), "[{\"id\":8,\"name\":\"北师大版\",\"gallery\":[{\"name\":\"必修一\"}]}]");
        answer(ApiUrls.getSubjectsUrl(), "[{\"id\":1,\"name\":\"语文\",\"courses\":[]}]");
        answer(ApiUrls.getSubjectsByPhaseUrl(2), "[{\"id\":1,\"updatedTime\":0,\"status\":1,\"sprint\":-1}]");
        for (String screen : SCREENS) {
            RuntimeEnvironment.setQualifiers(screen);
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            // Started from a plain set-up Activity so the intent the navigator builds can be read
            // from that activity's shadow and opened here.
            ActivityNavigator.startCourseActivity(app, GiantsActivity.class, 13);
            assertFirstRowShown(open(shadowOf(app).getNextStartedActivity()), R.id.tree_view);
            // Both book setting screens get the same extras: tree 8 and course 13 match the tree
            // and course ids served above.
            for (Class<?> books : new Class<?>[] {GaoZhongCourseBookSettingActivity.class, ChuZhongCourseBookSettingActivity.class}) {
                Intent intent = new Intent(app, books).putExtra("keypoint_tree_id", 8)
                        .putExtra("course", "{\"id\":13,\"name\":\"理科数学\",\"prefix\":\"gzlishu\",\"phaseId\":2}");
                assertFirstRowShown(open(intent), R.id.list_view);
            }
            assertFirstRowShown(open(new Intent(app, SubjectSettingActivity.class)), R.id.list_view);
            // Nothing is served for this help URL; only the web view's measured share of the
            // screen is checked.
            IntentLaunchers.openWebPage(app, "Help", "http://127.0.0.1/help.html");
            View page = open(shadowOf(app).getNextStartedActivity()).findViewById(R.id.web_view);
            // Robolectric's WebView takes no frame (it stays 0x0 and untappable), so the page's share is its measured size.
            assertTrue("page measured " + page.getMeasuredWidth() + "x" + page.getMeasuredHeight(),
                    page.getMeasuredWidth() > 0 && page.getMeasuredHeight() > 0);
        }
    }

    @Test
    public void settingsRowsStandOneBelowAnother() throws Exception {
        for (String screen : SCREENS) {
            RuntimeEnvironment.setQualifiers(screen);
            for (Class<?> settings : new Class<?>[] {SettingsActivity.class, SyllabusSettingActivity.class}) {
                Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), settings));
                ViewGroup rows = activity.findViewById(R.id.container_setting);
                // More than two rows must exist, or the loop below would check too little.
                assertTrue(rows.getChildCount() > 2);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView label = ((SectionItemTextCell) rows.getChildAt(i)).getLabelView();
                    assertTextShown(label);
                    assertTappable(activity, label);
                }
            }
        }
    }

    @Test
    public void npsShowsEveryScoreAndChecksTheTappedOneAtTheRowsEnd() throws Exception {
        for (String screen : SCREENS) {
            RuntimeEnvironment.setQualifiers(screen);
            Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), NpsActivity.class));
            ViewGroup rows = activity.findViewById(R.id.container_items);
            for (int i = 0; i < rows.getChildCount(); i++) {
                assertTextShown((TextView) rows.getChildAt(i).findViewById(R.id.text_score));
            }
            // Child 10 is the row whose tap must set the score to 0, as the assertion after the
            // tap checks.
            View zero = rows.getChildAt(10);
            // Asks the parents to scroll that row fully into view, then redraws so the scrolled
            // layout is what the tap hits.
            zero.requestRectangleOnScreen(new Rect(0, 0, zero.getWidth(), zero.getHeight()));
            draw(activity, () -> true);
            assertTappable(activity, zero.findViewById(R.id.text_score));
            assertEquals(0, ((NpsView) activity.findViewById(R.id.nps_view)).getScore());
            View check = zero.findViewById(R.id.image_checked);
            // The check mark's left edge lies past half the row's width, which places it at the
            // row's end.
            assertTrue("check mark at x=" + check.getLeft(), check.getLeft() > zero.getWidth() / 2);
        }
    }

    private void answer(String url, String json) throws Exception {
        backend.put(new URL(url).getPath(), json);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so intents built by the app's launchers can
        // be opened without naming their screen.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        draw(activity, () -> true);
        return activity;
    }

    /** Lets the clock run until done (the rows of its list), then lays out and draws the window. */
    private static void draw(Activity activity, BooleanSupplier done) throws InterruptedException {
        // After the wait, 500 ms on the clock lets delayed work run. The decor is then drawn into
        // a bitmap of its own size, and createBitmap throws if that width or height is 0.
        TestLooper.waitUntil("rows in the list of " + activity.getLocalClassName(), 100, done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void assertFirstRowShown(Activity activity, int listId) throws InterruptedException {
        AdapterView<?> list = activity.findViewById(listId);
        // Done once the list has an adapter with at least one item; the draw after that lets the
        // list lay out its rows.
        draw(activity, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Null when the list laid out no row, for example when its height leaves no room; the
        // message reports that height.
        View row = list.getChildAt(0);
        assertNotNull(activity.getLocalClassName() + " draws no row in its " + list.getHeight() + " px list", row);
        TextView text = firstText(row);
        assertTextShown(text);
        assertTappable(activity, text);
    }

    private static TextView firstText(View view) {
        // Searches depth-first and returns the first TextView with text; empty ones are skipped,
        // and null comes back when none has text.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return (TextView) view;
        }
        // The instanceof check in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static void assertTextShown(TextView text) {
        // The null check comes first, so a missing view fails with "no text" and never reaches the
        // size check.
        assertTrue("no text", text != null && text.length() > 0);
        assertTrue("'" + text.getText() + "' is drawn " + text.getWidth() + "x" + text.getHeight(),
                text.getWidth() > 0 && text.getHeight() > 0);
    }

    /** Taps the middle of the view's part on screen, as the user does, and checks that the tap reaches the view. */
    private static void assertTappable(Activity activity, View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part of the view is on screen; otherwise it fills
        // shown with the visible part in window coordinates.
        assertTrue(view + " is drawn " + view.getWidth() + "x" + view.getHeight() + " and off screen",
                view.getGlobalVisibleRect(shown));
        boolean[] reached = {false};
        // The listener returns false, so the view still handles the touch itself, such as a click
        // on release.
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up are sent at the same time and the same point, the exact centre of the
            // visible part, through the decor just as a real touch enters.
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
        }
        // Removes the test's listener so later checks on the same view start with none.
        view.setOnTouchListener(null);
        // Runs work posted by the touch, such as a click handled after release, before the result
        // is checked, so the score read after this call is up to date.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " takes no tap at " + shown.centerX() + "," + shown.centerY(), reached[0]);
    }
}
