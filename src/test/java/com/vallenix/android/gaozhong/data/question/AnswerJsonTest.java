/*
 * Decodes Answer JSON through JsonUtil and checks both which subclass the "type" field selects and
 * how ChoiceAnswer grades. Type 201 gives a ChoiceAnswer, and "2,0" is correct against {0, 2}, so
 * order does not matter. A partial choice {0} counts as wrong, and an empty choice is not wrong
 * against it. Type 999 yields UnknownTypeAnswer, while JSON with no type throws JsonException.
 */
package com.vallenix.android.gaozhong.data.question;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallenix.android.common.exception.JsonException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.JsonUtil;

/** Answers decode by their "type" through the deserializer UniApplication registers, and grade themselves. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJsonTest {

    @Test
    public void choiceAnswerDecodesByTypeAndGradesInAnyOrder() {
        Answer answer = JsonUtil.fromJson2("{\"type\":201,\"choice\":\"2,0\"}", Answer.class);
        assertTrue(answer instanceof ChoiceAnswer);
        assertTrue(answer.isCorrect(new ChoiceAnswer(new int[] {0, 2})));
        assertTrue(answer.isWrong(new ChoiceAnswer(new int[] {0})));
        // An answer with no choices is not judged wrong; this example grades the empty answer
        // against the decoded one.
        assertFalse(new ChoiceAnswer(new int[0]).isWrong(answer));
    }

    @Test
    public void unlistedTypeBecomesUnknownAndMissingTypeFails() {
        assertTrue(JsonUtil.fromJson2("{\"type\":999}", Answer.class) instanceof UnknownTypeAnswer);
        try {
            JsonUtil.fromJson2("{\"choice\":\"1\"}", Answer.class);
            // Reached only if decoding returned; AssertionError is not a JsonException, so it
            // passes through the catch and fails the test.
            throw new AssertionError("no type decoded");
        } catch (JsonException expected) {
        }
    }
}
