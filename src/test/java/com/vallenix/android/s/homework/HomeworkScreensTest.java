/*
 * Exercises the homework group screens against a local backend after logging in user 42: group
 * list, group info, member list, name card editor and homework list. GROUP is the shared group
 * JSON, which group() parses for screens opened through ActivityNavigator. startedBy runs such an
 * opener from a bare activity and builds whatever activity it started. hasText searches a view
 * tree for text. Tests that depend on the network serve their paths, wait for rows or text, then
 * assert with the request log as the failure message.
 */
package com.vallenix.android.s.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.JsonUtil;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class HomeworkScreensTest {

    /**
     * Group 5; its id appears in the served paths and extras below, and its name, owner nickname
     * and description are the texts the screens are checked for.
     */
    private static final String GROUP = "{\"id\":5,\"name\":\"Class Five\",\"desc\":\"Maths homework\","
            + "\"owner\":{\"nickName\":\"Ms Li\"},\"updatedTime\":1500000000000}";
    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logIn() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2(
                "{\"id\":42,\"identity\":\"student@example.com\",\"createdTime\":1400000000000}", User.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void groupListShowsTheStudentsGroups() throws Exception {
        backend.put("/gandalf/android/students/groups", "[" + GROUP + "]");
        // Besides the groups, this test serves new-homework counts keyed by group id, the latest
        // bulletins and events; {} and [] are empty answers.
        backend.put("/gandalf/android/students/homeworks/new", "{\"5\":2}");
        backend.put("/gandalf/android/students/42/groups/bulletins/latest", "{}");
        backend.put("/gandalf-comment/android/students/42/events", "[]");
        HomeworkGroupListActivity activity = Robolectric.buildActivity(HomeworkGroupListActivity.class,
                intent(HomeworkGroupListActivity.class)).setup().get();
        // Waits for any row, then expects exactly one, matching the single group served.
        TestLooper.waitUntil("rows in the group list", 100, () -> activity.adapter.getItemCount() > 0);

        assertEquals(backend.requests().toString(), 1, activity.adapter.getItemCount());
        assertTrue(hasText(activity.getWindow().getDecorView(), "Class Five"));
    }

    @Test
    public void groupInfoForAMemberShowsTheGroupAndTheMembersNameCard() throws Exception {
        // The name card of user 42 in group 5; the wait below ends once its name appears anywhere
        // in the window.
        backend.put("/gandalf/android/groups/5/name-cards/42", "{\"name\":\"Xiao Ming\"}");
        // The screen is opened through ActivityNavigator with the parsed group, and the info texts
        // are checked from that group.
        Activity activity = startedBy(ctx -> ActivityNavigator.openHomeworkGroupInfo(ctx, group(), false, true));
        View root = activity.getWindow().getDecorView();
        TestLooper.waitUntil("the member's name card", 100, () -> hasText(root, "Xiao Ming"));

        assertTrue(backend.requests().toString(), hasText(root, "Xiao Ming"));
        assertTrue(hasText(root, "Class Five") && hasText(root, "Ms Li") && hasText(root, "Maths homework"));
    }

    @Test
    public void memberListShowsTheFirstPage() throws Exception {
        // totalItem 2 equals the number of members served, so the first page holds the whole list.
        backend.put("/gandalf/android/students/42/groups/5/members",
                "{\"list\":[{\"memberId\":7,\"nameCard\":{\"name\":\"Alice\"}},{\"memberId\":8,\"nameCard\":{\"name\":\"Bob\"}}],"
                        + "\"pageInfo\":{\"totalItem\":2}}");
        Intent intent = intent(HomeworkGroupMemberListActivity.class).putExtra("group_id", 5);
        HomeworkGroupMemberListActivity activity =
                Robolectric.buildActivity(HomeworkGroupMemberListActivity.class, intent).setup().get();
        TestLooper.waitUntil("rows in the member list", 100, () -> activity.adapter.getItemCount() > 0);

        assertEquals(backend.requests().toString(), 2, activity.adapter.getItemCount());
    }

    @Test
    public void nameCardEditorStartsFromTheGivenName() {
        // The name extra is a JSON name card, not a plain string; the editor is expected to show
        // its name field.
        Intent intent = intent(HomeworkGroupNameCardActivity.class).putExtra("group_id", 5)
                .putExtra("name", "{\"name\":\"Xiao Ming\"}");
        HomeworkGroupNameCardActivity activity =
                Robolectric.buildActivity(HomeworkGroupNameCardActivity.class, intent).setup().get();

        assertEquals("Xiao Ming", activity.nameEditText.getText().toString());
        // A selection end equal to the name's length puts the cursor after its last character.
        assertEquals("Xiao Ming".length(), activity.nameEditText.getSelectionEnd());
    }

    @Test
    public void homeworkListShowsTheGroupsHomeworks() throws Exception {
        backend.put("/gandalf/android/students/groups/5/homeworks",
                "[{\"id\":11,\"title\":\"Functions\",\"publishTime\":1500000000000,\"questionCount\":10,\"status\":0}]");
        HomeworkListActivity activity = (HomeworkListActivity) startedBy(ctx -> ActivityNavigator.openHomeworkList(ctx, group()));
        // The wait ends when homeworkList becomes non-null, after which its size and the list's
        // visibility are checked.
        TestLooper.waitUntil("the group's homeworks", 100, () -> activity.homeworkList != null);

        assertEquals(backend.requests().toString(), 1, activity.homeworkList.size());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertTrue(hasText(activity.getWindow().getDecorView(), "Class Five"));
    }

    @Test
    public void homeworkListWithoutGroupInfoCloses() {
        // Only create() is run; without group extras the activity is expected to be finishing
        // already.
        HomeworkListActivity activity =
                Robolectric.buildActivity(HomeworkListActivity.class, intent(HomeworkListActivity.class)).create().get();

        assertTrue(activity.isFinishing());
    }

    private static HomeworkGroupInfo group() {
        return JsonUtil.fromJson2(GROUP, HomeworkGroupInfo.class);
    }

    /**
     * Stands for an ActivityNavigator call that starts a screen from the given activity.
     */
    private interface Opener {
        void open(Activity from);
    }

    /** Opens the screen the way the app does and starts the activity the opener asked for. */
    private static Activity startedBy(Opener opener) {
        // A plain Activity serves as the caller, so its shadow records the intent the opener
        // starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        opener.open(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The started class is loaded by name; the checked ClassNotFoundException is wrapped
            // in AssertionError, so the helper declares no exception.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Depth-first search: a TextView matches when its text contains the string, a ViewGroup when
     * any descendant matches, and other views never match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Returns on the first match, so later children are not visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
