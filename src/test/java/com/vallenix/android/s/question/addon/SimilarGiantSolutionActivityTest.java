package com.vallenix.android.s.question.addon;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vallenix.android.s.question.activity.QuestionScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SimilarGiantSolutionActivityTest {

    private final BackendStandIn backend = new BackendStandIn();

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsTheSimilarQuestionsOfTheIntent() throws Exception {
        QuestionScreensTest.logIn(backend);
        // as UrlRouter opens it for similar questions
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarGiantSolutionActivity.class);
        intent.putExtra("course_id", QuestionScreensTest.COURSE);
        // The ids go as one comma-separated string, and with two of them the page counter checked
        // below reads out of 2.
        intent.putExtra("question_ids", "101,102");

        SimilarGiantSolutionActivity activity =
                Robolectric.buildActivity(SimilarGiantSolutionActivity.class, intent).setup().get();
        String texts = QuestionScreensTest.waitForText(activity, "正确答案是A").toString();
        assertTrue(texts, texts.contains("相似题目练习"));
        assertTrue(texts, texts.contains("/2"));
    }
}
