/*
 * Renders the lock screen with native graphics for one queued four-option choice question and
 * checks that every option row shows its text. A logged-in user and a switched-on lock screen come
 * first, and the question is added to the LockScreenQuestionManager singleton. The activity is
 * then built, the main looper is run for a simulated second, and the window is drawn to a bitmap.
 * A recursive search collects the OptionItem views, and then the ParagraphView inside each one's
 * content view.
 */
package com.vallenix.android.s.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.OptionItem;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtil;
import unnamed.LockScreenLogic;
import unnamed.LockScreenQuestionManager;
import unnamed.ParagraphView;
import unnamed.UserLogic;

/** The lock screen's choice question shows each option's text beside its label, drawn at a size that can be seen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenOptionTextTest {

    @Test
    public void optionTextsAreDrawnBesideTheirLabels() {
        UserLogic.saveUser("student", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"phaseId\":2}", UserInfo.class));
        LockScreenLogic.setSwitchOn(false); // the stored flag is the "off" switch: false leaves the lock screen on
        // The options are "1" to "4" in order, so the loop below expects option i to read i + 1.
        LockScreenQuestionManager.getInstance().addPendingQuestion(JsonUtil.fromJson2("{\"id\":4117,\"courseId\":13,"
                + "\"type\":1,\"content\":\"1+1=?\",\"accessories\":[{\"type\":101,\"options\":[\"1\",\"2\",\"3\",\"4\"]}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"1\"},\"solution\":\"2\"}", QuestionWithSolution.class));

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // A simulated second lets posted layout work finish before the draw. The decor view must
        // already have a nonzero width and height here, since Bitmap.createBitmap rejects a zero
        // size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));

        List<View> options = new ArrayList<View>();
        find(decor, OptionItem.class, options);
        assertEquals(4, options.size());
        for (int i = 0; i < 4; i++) {
            List<View> texts = new ArrayList<View>();
            // Each option's content view must hold exactly one ParagraphView, and trim() drops
            // whitespace around its text.
            find(((OptionItem) options.get(i)).getContentView(), ParagraphView.class, texts);
            assertEquals(1, texts.size());
            ParagraphView text = (ParagraphView) texts.get(0);
            assertEquals(String.valueOf(i + 1), text.getParagraph().toString().trim());
            assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
        }
    }

    /**
     * Collects depth-first, in pre-order, every view that is an instance of type, the root
     * included. For a view that is not a ViewGroup the loop condition is false at once, so leaves
     * end the recursion.
     */
    private static void find(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
