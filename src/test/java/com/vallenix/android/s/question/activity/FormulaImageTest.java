/*
 * Checks that [tex] formulas in question stems and in solutions are drawn with the image the
 * backend serves. Setup logs in, binds MediaPlayService and points the gallery host at the backend
 * by reflection. It serves a 24×12 PNG of one solid colour for single and batch formula requests,
 * plus info and a bundle for questions 2501 and 2502. Tests draw the window to a bitmap and count
 * pixels of exactly that colour; any count above zero means the served image reached the screen.
 * Teardown stops the backend, clears the host and restores font size 16.
 */
package com.vallenix.android.s.question.activity;

import static com.vallenix.android.s.question.activity.QuestionScreensTest.COURSE;
import static com.vallenix.android.s.question.activity.QuestionScreensTest.path;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.activity.profile.CorrectionSolutionActivity;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.service.MediaPlayService;
import com.vallenix.android.gaozhong.ui.UniUbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.CourseExerciseUrls;
import unnamed.DimenUtils;
import unnamed.IntentLaunchers;
import unnamed.SettingsManager;

/** A [tex] formula shows the image the backend serves for it: in a question, also after the font size changes, and in a solution. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormulaImageTest {

    /**
     * Alpha ff makes the colour fully opaque, so blending with the background can't change it;
     * drawnFormulaPixels counts pixels equal to this value exactly.
     */
    private static final int FORMULA = 0xff10a040;
    private final BackendStandIn backend = new BackendStandIn();
    /**
     * Reflective handle to ApiUrls' static galleryHost, kept so stopBackend can reset it to null
     * after each test.
     */
    private Field galleryHost;

    @Before
    public void serveFormulaImages() throws Exception {
        QuestionScreensTest.logIn(backend);
        Intent media = new Intent(RuntimeEnvironment.getApplication(), MediaPlayService.class);
        // Registers the binder of a real MediaPlayService with the shadow application, so binding
        // to that component connects to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(media.getComponent(),
                Robolectric.buildService(MediaPlayService.class, media).create().get().onBind(media));
        // the formula images come from the gallery host, which ApiUrls.setCustomHost leaves at its default
        galleryHost = ApiUrls.class.getDeclaredField("galleryHost");
        galleryHost.setAccessible(true);
        galleryHost.set(null, ApiUrls.getApiBaseUrl().substring("http://".length()));
        Bitmap formula = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        formula.eraseColor(FORMULA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the served image keeps the exact
        // colour.
        formula.compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.put("/latex", png.toByteArray());
        // The batch reply is a JSON array holding the same PNG as one Base64 string; NO_WRAP keeps
        // line breaks out of that string.
        backend.put("/latex/batch", "[\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"]");
        backend.put(path(ApiUrls.getQuestionsInfoUrl()), "{\"2501\":{\"type\":1},\"2502\":{\"type\":1}}");
        // Both questions go into one Base64 bundle, keyed by id, with no materials.
        backend.put(path(ApiUrls.getSolutionsBundleUrl()), Base64.encodeToString(("{\"questions\":{\"2501\":" + question(2501)
                + ",\"2502\":" + question(2502) + "},\"materials\":{}}").getBytes("UTF-8"), Base64.DEFAULT));
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Both are static state: the host field and the font size the first test enlarges would
        // otherwise carry over into later tests.
        galleryHost.set(null, null);
        SettingsManager.getInstance().setFontSize(16);
    }

    private static String question(int id) {
        // Each stem holds its id as plain text beside the formula, so "Stem 2501" identifies a
        // page and stem() finds the view by the [tex] in its UBB.
        return "{\"id\":" + id + ",\"courseId\":13,\"type\":1,\"content\":\"Stem " + id + " with [tex]x^2+1[/tex] in it.\",\"solution\":\"S\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"1\",\"2\",\"3\",\"4\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}";
    }

    @Test
    public void formulaInAQuestionIsDrawnAtTheDefaultAndTheChosenFontSize() throws Exception {
        // replace swaps every 161 and 162 in HandInJobsTest's exercise JSON for 2501 and 2502, so
        // the exercise's two questions are the formula ones.
        backend.put(path(CourseExerciseUrls.getExercisesUrl(COURSE)), HandInJobsTest.exercise(2501, 0, "").replace("161", "2501").replace("162", "2502"));
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.startCreateExercise(opener, COURSE, CreateExerciseApi.CreateExerciseForm.genKeypointForm(5, 2, 3), 2);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        HandInJobsTest.waitForPage(activity, "Stem 2501");
        assertTrue("formula not drawn", formulaPixels(activity) > 0);
        // read a while, till the next page is laid out too, then the more menu's largest font
        TestLooper.waitUntil("the next page laid out", 200, () -> {
            // Each poll draws the window once, so the pages keep being rendered while the test
            // waits for the second stem's text.
            drawnFormulaPixels(activity);
            return HandInJobsTest.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).toString().contains("Stem 2502");
        });
        activity.findViewById(R.id.text_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.large_font_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The largest font must set the stem's text size to 22 sp converted to pixels, within
        // 0.01.
        assertEquals(DimenUtils.spToPx(22), stem(HandInJobsTest.page(activity)).getTextSize(), 0.01f);
        assertTrue("formula not drawn after the font size changed", formulaPixels(activity) > 0);
    }

    @Test
    public void formulaInASolutionIsDrawn() throws Exception {
        // No exercise is served for this test; question 2501's solution must still show the
        // formula.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionSolutionActivity.class)
                .putExtra("course_id", COURSE).putExtra("question_id", 2501).putExtra("exercise_id", 0L);
        Activity activity = Robolectric.buildActivity(CorrectionSolutionActivity.class, intent).setup().get();
        assertTrue("formula not drawn", formulaPixels(activity) > 0);
    }

    private static UniUbbView stem(View view) {
        // String.valueOf turns a null UBB into the text "null", so such views are skipped instead
        // of throwing.
        if (view instanceof UniUbbView && String.valueOf(((UniUbbView) view).getUbb()).contains("[tex]")) {
            return (UniUbbView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            UniUbbView found = stem(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Moves the clock and draws the window, 30 s at most, until the formula's pixels show; how many there are. */
    private static int formulaPixels(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda store the latest count, since locals a lambda
        // captures must be effectively final.
        int[] count = {0};
        TestLooper.waitUntil("the served formula drawn", 200, () -> (count[0] = drawnFormulaPixels(activity)) > 0);
        return count[0];
    }

    /** Draws the window once; how many of its pixels are the formula's. */
    private static int drawnFormulaPixels(Activity activity) {
        int count = 0;
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
        // Reads every pixel in row-major order into one array; a 480 by 800 window, for example,
        // fills 384000 entries.
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int p : pixels) {
            count += p == FORMULA ? 1 : 0;
        }
        return count;
    }
}
