/*
 * Checks how WelcomeActivity handles a native link opened from a browser: with no logged-in user
 * the link is kept in UserCache, and once a user is logged in the same link starts
 * MessageDetailActivity. Before each test, ApiUrls is pointed at a newly started local backend,
 * and the backend is stopped after. send resolves the link through the package manager and drives
 * the activity, and assertMessageDetailStarted empties the application's queue of started
 * activities.
 */
package com.vallenix.android.s.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.vallenix.android.s.activity.misc.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.UserCache;

@RunWith(RobolectricTestRunner.class)
public class WelcomeLinkTest {

    /**
     * A new backend for each test instance; the host its start() returns is what setUp gives to
     * ApiUrls.
     */
    private final BackendStandIn backend = new BackendStandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ApiUrls.setCustomHost(backend.start());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Sends the link as a browser would: an implicit VIEW intent that the manifest resolves. */
    private void send(Uri link, boolean taskRoot) {
        // CATEGORY_BROWSABLE makes resolution match only activities that the manifest exposes to
        // browser links.
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(view, 0);
        // Exactly one target must resolve, and it must be WelcomeActivity; any other match count
        // fails here before the activity is built.
        assertEquals(1, targets.size());
        assertEquals(WelcomeActivity.class.getName(), targets.get(0).activityInfo.name);
        // The resolved component is set on the intent, so buildActivity receives an explicit
        // intent naming the resolved class.
        view.setClassName(app, targets.get(0).activityInfo.name);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, view);
        shadowOf(welcome.get()).setIsTaskRoot(taskRoot);
        // As task root the activity gets setup(), which runs create, start and resume; otherwise
        // the controller stops after create().
        if (taskRoot) {
            welcome.setup();
        } else {
            welcome.create();
        }
        // Runs pending main-looper work, so anything the activity posts, such as starting the next
        // screen, happens before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNativeLinkIsKeptForALoggedOutUserAndRoutedForALoggedInOne() {
        Uri link = Uri.parse("native://message?id=7");
        send(link, true);
        // With no user logged in, the link is stored rather than routed.
        assertEquals(link, UserCache.getInstance().getUri());

        // The stored link is cleared, so the second send is judged by routing alone.
        UserCache.getInstance().setUriPair(null);
        PortalScreensTest.logIn(2);
        // Drops activities started by the first send, so only the second send's starts are
        // inspected.
        shadowOf(app).clearNextStartedActivities();
        send(link, false);
        assertMessageDetailStarted();
    }

    @Test
    public void aNativeLinkWithAFlagParameterIsRouted() {
        // fromShare has no value; the test checks that a parameter without a value still routes to
        // the message detail.
        Uri link = Uri.parse("native://message?id=7&fromShare");
        send(link, true);
        UserCache.getInstance().setUriPair(null);
        PortalScreensTest.logIn(2);
        shadowOf(app).clearNextStartedActivities();
        send(link, false);
        assertMessageDetailStarted();
    }

    private void assertMessageDetailStarted() {
        String started = "";
        // Empties the whole queue and joins the components, so a failed assertion shows what was
        // started instead.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started += next.getComponent() + " ";
        }
        assertTrue(started, started.contains(MessageDetailActivity.class.getName()));
    }
}
