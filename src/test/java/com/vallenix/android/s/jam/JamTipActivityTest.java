/*
 * Checks that JamTipActivity, given a Jam serialized into its EXTRA_JAM extra, starts
 * ReportActivity for that jam's course and exercise and finishes itself. The Jam is parsed from
 * JSON and written back with writeJson. setup() runs the activity through create, start and resume
 * before the started intent is read from its Robolectric shadow.
 */
package com.vallenix.android.s.jam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallenix.android.s.jam.data.Jam;
import com.vallenix.android.gaozhong.activity.question.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class JamTipActivityTest {

    @Test
    public void aCreatedReportIsOpenedAndTheTipCloses() {
        // The assertions check only two values: courseId 13 must arrive as the int extra
        // course_id, and exerciseId 99 as the long extra exercise_id.
        Jam jam = JsonUtil.fromJson2("{\"id\":5,\"courseId\":13,\"exerciseId\":99,\"status\":400}", Jam.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JamTipActivity.class);
        intent.putExtra(JamTipActivity.EXTRA_JAM, jam.writeJson());

        JamTipActivity activity = Robolectric.buildActivity(JamTipActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("course_id", -1));
        assertEquals(99L, next.getLongExtra("exercise_id", -1));
        assertTrue(activity.isFinishing());
    }
}
