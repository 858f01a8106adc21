package com.vallenix.android.s.activity.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.misc.UserMessage;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionBrowseActivity;
import com.vallenix.android.s.markedquestion.browse.NoteDetailBrowseActivity;
import com.vallenix.android.s.markedquestion.ui.ThumbnailUbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.BackendStandIn;
import unnamed.ActivityNavigator;
import unnamed.ApiUrls;
import unnamed.IdNameFlowLayout;
import unnamed.JsonUtil;
import unnamed.ParagraphView;
import unnamed.SubjectListApi;
import unnamed.TagFragment;
import unnamed.UserLogic;

/** UBB text the server sends (a message's content, a tag's description, a note page's question) is laid out and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UbbContentShownTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void logIn() throws Exception {
        ApiUrls.setCustomHost(backend.start());
        UserLogic.setUser(JsonUtil.fromJson2("{\"id\":24}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":24,\"phaseId\":2}", UserInfo.class));
        SubjectListApi subjects = new SubjectListApi();
        subjects.saveResult(subjects.loadDefaultSubjects());
        backend.put("/tarzan/android/questions/info", "{\"2401\":{\"questionId\":2401,\"type\":1}}");
        backend.put("/errornote/android/notes", "{}");
        backend.put("/tarzan/android/solutions/bundle", Base64.encodeToString(("{\"materials\":{},\"questions\":{\"2401\":"
                + "{\"id\":2401,\"courseId\":13,\"type\":1,\"content\":\"Which number is even\",\"solution\":\"S\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"three\",\"four\"]}],\"tags\":[{\"id\":55,\"name\":\"Parity\"}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"1\"}}}}").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    @After
    public void logOut() {
        backend.stop();
    }

    @Test
    public void tappedUnreadMessageShowsItsContent() throws Exception {
        backend.put("/android/messages/stat", "{\"unreadNum\":1}");
        backend.put("/android/messages", "[{\"id\":7,\"title\":\"Old\",\"timestamp\":1400000000000,\"status\":0},"
                + "{\"id\":8,\"title\":\"New\",\"timestamp\":1500000000000,\"status\":1}]");
        backend.put("/android/messages/8/detail", "{\"title\":\"New bank\",\"timestamp\":1500000000000,"
                + "\"content\":\"Practise the [b]new[/b] questions today\"}");
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.message_list_view);
        waitUntil(messages, "the two messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int unread = ((UserMessage) list.getAdapter().getItem(0)).getStatus() == 1 ? 0 : 1;
        list.performItemClick(list.getChildAt(unread), unread, unread);

        Intent next = shadowOf(messages).getNextStartedActivity();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        String text = waitUntil(detail, "the message's content", () -> drawnText(detail.findViewById(R.id.ubb_content)));
        assertEquals("New bank", ((TextView) detail.findViewById(R.id.text_mail_title)).getText().toString());
        assertTrue(text, text.contains("new questions today"));
    }

    @Test
    public void textAfterTwoSizedWordsIsShown() throws Exception {
        String text = shownMessage("Mark [size=3]this[/size] and [size=3]that[/size] before the test");
        assertTrue(text, text.contains("that before the test"));
    }

    @Test
    public void numericEntityBeforeALiteralAmpersandIsShownOnce() throws Exception {
        String text = shownMessage("Use &#60;&x in the answer");
        assertTrue(text, text.contains("Use <&x in the answer"));
    }

    /** Opens a message from the messages screen, the backend answering its detail with the given content; the text drawn for it. */
    private String shownMessage(String content) throws Exception {
        backend.put("/android/messages/8/detail", "{\"title\":\"New\",\"timestamp\":1500000000000,\"content\":\"" + content + "\"}");
        // The messages screen is resumed first, as when a user taps a message: the app posts a reply to the
        // main thread only once one of its screens has resumed.
        Robolectric.buildActivity(MessagesActivity.class).setup();
        UserMessage message = new UserMessage();
        message.setId(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("user_message", message.writeJson());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        return waitUntil(detail, "the message's content", () -> drawnText(detail.findViewById(R.id.ubb_content)));
    }

    @Test
    public void tappedTagInASolutionOpensItsNameAndDescription() throws Exception {
        backend.put("/tarzan/android/tags/55", "{\"id\":55,\"name\":\"Parity\",\"desc\":\"Even numbers end in 0, 2, 4, 6 or 8\"}");
        Intent intent = ActivityNavigator.buildSubjectIntent(RuntimeEnvironment.getApplication(), NoteDetailBrowseActivity.class, 2);
        intent.putExtra(NoteDetailBrowseActivity.NOTE_ITEM_KEY, "{\"id\":9,\"type\":3,\"noteQuestionId\":2401}");
        NoteDetailBrowseActivity activity = Robolectric.buildActivity(NoteDetailBrowseActivity.class, intent).setup().get();
        View tag = waitUntil(activity, "the solution's tags", () -> find(activity.getWindow().getDecorView(), IdNameFlowLayout.class));
        assertTrue(((ViewGroup) tag).getChildAt(0).performClick());

        View page = waitUntil(activity, "the tag's page", () -> {
            TagFragment fragment = (TagFragment) activity.getSupportFragmentManager().findFragmentByTag(TagFragment.class.getName());
            return fragment == null ? null : fragment.getView();
        });
        String text = waitUntil(activity, "the tag's description", () -> drawnText(page.findViewById(R.id.ubb_desc)));
        assertTrue(text, text.contains("Even numbers end in 0, 2, 4, 6 or 8"));
        assertEquals("Parity", ((TextView) page.findViewById(R.id.text_tag)).getText().toString());
    }

    @Test
    public void notePageOfTheMarkedQuestionsPreviewsTheQuestion() throws Exception {
        backend.put("/errornote/android/items", "[{\"id\":9,\"type\":3,\"updatedTime\":1,\"noteQuestionId\":2401}]");
        Intent intent = ActivityNavigator.buildSubjectIntent(RuntimeEnvironment.getApplication(), MarkedQuestionBrowseActivity.class, 2);
        MarkedQuestionBrowseActivity activity = Robolectric.buildActivity(MarkedQuestionBrowseActivity.class, intent).setup().get();
        String text = waitUntil(activity, "the question's preview",
                () -> drawnText(find(activity.getWindow().getDecorView(), ThumbnailUbbView.class)));
        assertTrue(text, text.contains("Which number is even") && text.contains("three") && text.contains("four"));
    }

    /** The text of the paragraphs laid out and shown in the view, at a size that can be seen; null if none. */
    private static String drawnText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.length() == 0 ? null : text.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof ParagraphView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            out.append(((ParagraphView) view).getParagraph()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app's messages and draws its screen until the value is there (not null nor false); fails naming what it waited for. */
    private static <T> T waitUntil(Activity activity, String what, Supplier<T> value) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        AtomicReference<T> got = new AtomicReference<>();
        TestLooper.waitUntil(what, 200, () -> {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            got.set(value.get());
            return got.get() != null && !Boolean.FALSE.equals(got.get());
        });
        return got.get();
    }
}
