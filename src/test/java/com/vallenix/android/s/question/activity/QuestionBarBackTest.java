/*
 * Checks that the back button in the question screen's top bar stays readable when drawn with
 * native graphics. It opens exercise 7 on its first question and draws only the bar into a bitmap.
 * It takes the button's colour from a pixel in its left padding, then blends the label's colour
 * over that colour by its alpha. The test requires a contrast ratio of at least 4.5 and a
 * different button pixel when the button is pressed. The unpressed pass has to run first, because
 * the pressed pass compares its pixel with the one the unpressed pass kept.
 */
package com.vallenix.android.s.question.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.service.MediaPlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStandIn;
import unnamed.CourseExerciseUrls;
import unnamed.IntentLaunchers;

/** The question bar's back button as drawn: its word must read on the button, unpressed and pressed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionBarBackTest {

    /**
     * The backend is started by QuestionScreensTest.logIn inside the test and stopped after it.
     */
    private final BackendStandIn backend = new BackendStandIn();

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void backWordReadsOnItsButtonNormalAndPressed() throws Exception {
        QuestionScreensTest.logIn(backend);
        // The exercise has status 0 and no userAnswers, so the screen opens it for answering.
        backend.put(QuestionScreensTest.path(CourseExerciseUrls.getExerciseUrl(QuestionScreensTest.COURSE, 7)),
                "{\"id\":7,\"userId\":42,\"status\":0,\"version\":1,\"updatedTime\":1,\"sheet\":{\"name\":\"Paper one\","
                + "\"type\":1,\"questionIds\":[101,102],\"questionCount\":2,\"chapters\":[{\"name\":\"Part\",\"questionCount\":2}]}}");
        // The media service binding is registered before the activity is built, as in the other
        // question screen tests.
        Intent media = new Intent(RuntimeEnvironment.getApplication(), MediaPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(media.getComponent(),
                Robolectric.buildService(MediaPlayService.class, media).create().get().onBind(media));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.openQuestion(opener, QuestionScreensTest.COURSE, 7, 0);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        QuestionScreensTest.waitForText(activity, "Paper one");

        TextView back = (TextView) activity.findViewById(R.id.text_back);
        // contentEquals is used because getText returns a CharSequence, which may not be a String.
        assertTrue("返回".contentEquals(back.getText()));
        // On the first pass unpressed is still 0, but it is never compared there because the
        // pressed check short-circuits when pressed is false.
        int unpressed = 0;
        for (boolean pressed : new boolean[]{false, true}) {
            back.setPressed(pressed);
            // the bar alone: the screen's first-run guide lies over the whole window
            View bar = (View) back.getParent();
            Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(shot));
            // the button's own pixel, in its left padding beside the word
            int button = shot.getPixel(back.getLeft() + 2, back.getTop() + back.getHeight() / 2);
            int text = back.getCurrentTextColor();
            float a = Color.alpha(text) / 255f;
            // The label's colour is blended over the button's pixel by its alpha; for example,
            // white at alpha 128 (a ≈ 0.502) over black gives about 128 in each channel.
            int word = Color.rgb(Math.round(a * Color.red(text) + (1 - a) * Color.red(button)),
                    Math.round(a * Color.green(text) + (1 - a) * Color.green(button)),
                    Math.round(a * Color.blue(text) + (1 - a) * Color.blue(button)));
            // The ratio takes the lighter and the darker relative luminance, each plus 0.05; it
            // ranges from 1 for equal colours to 21 for white on black (1.05 / 0.05).
            double contrast = (Math.max(Color.luminance(word), Color.luminance(button)) + 0.05)
                    / (Math.min(Color.luminance(word), Color.luminance(button)) + 0.05);
            assertTrue("pressed=" + pressed + " contrast " + contrast + " of #" + Integer.toHexString(word)
                    + " on #" + Integer.toHexString(button), contrast >= 4.5);
            assertTrue("pressed looks as unpressed", !pressed || button != unpressed);
            // The pixel is kept for the pressed pass, which must see a different button colour.
            unpressed = button;
        }
    }
}
