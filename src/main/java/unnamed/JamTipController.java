/*
 * Polls a jam's report status for a JamTipActivity through a Handler tied to the thread that
 * builds the controller. While the jam is in its exam and its end time is still after the cached
 * current time, pollTask only waits in 10-second steps. After that it sends GetJamStatusApi, marks
 * the jam's report as created or waiting, and refreshes the activity's result only if the activity
 * is still active. If the request does not succeed, the task schedules itself again. pollTask only
 * reschedules itself, so the first post must come from outside this class.
 */
package unnamed;

import android.os.Handler;

import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.jam.JamTipActivity;

public final class JamTipController {
    final JamTipActivity activity;
    /**
     * Public and shared with pollTask, which uses it to reschedule itself.
     */
    public Handler handler;
    public Runnable pollTask;

    private JamTipController(JamTipActivity jamTipActivity) {
        this.activity = jamTipActivity;
        this.handler = new Handler();
        // Polls every 10 seconds until the exam is over and the report status is known
        this.pollTask = new Runnable() {
            @Override
            public final void run() {
                // Waiting needs both conditions; once the end time has passed, the status request
                // is sent even if the jam still reports being in the exam.
                if (JamTipActivity.getJam(JamTipController.this.activity).inExam() && JamTipActivity.getJam(JamTipController.this.activity).getEndTime() > UserCache.getInstance().getCurrentTime()) {
                    JamTipController.this.handler.postDelayed(JamTipController.this.pollTask, 10000);
                    return;
                }
                new GetJamStatusApi(JamTipActivity.getJam(JamTipController.this.activity).getId()) {
                    @Override
                    protected final void onSuccess(Object obj) {
                        super.onSuccess((ExerciseReport) obj);
                        // The jam's state is updated before the activity check, so it changes even
                        // when no screen refresh follows.
                        JamTipActivity.getJam(JamTipController.this.activity).setReportCreated();
                        if (AppSessionManager.getSessionManager().isActivityActive(JamTipActivity.asBaseActivityForText(JamTipController.this.activity))) {
                            JamTipActivity.refreshResult(JamTipController.this.activity);
                        }
                    }

                    @Override
                    protected final void onReportNotReady() {
                        // A 204 reply arrives here and marks the jam as waiting for its report.
                        JamTipActivity.getJam(JamTipController.this.activity).setReportWaiting();
                        if (AppSessionManager.getSessionManager().isActivityActive(JamTipActivity.asBaseActivityForTitle(JamTipController.this.activity))) {
                            JamTipActivity.refreshResult(JamTipController.this.activity);
                        }
                    }

                    @Override
                    protected final void onFinish() {
                        super.onFinish();
                        // A request that did not succeed is retried after 10 seconds; a success
                        // ends the polling.
                        if (!this.succeeded) {
                            JamTipController.this.handler.postDelayed(JamTipController.this.pollTask, 10000);
                        }
                    }
                }.call(JamTipActivity.asBaseActivity(JamTipController.this.activity));
            }
        };
    }

    /**
     * The byte argument is not used; it only gives this public constructor a distinct signature.
     */
    public JamTipController(JamTipActivity jamTipActivity, byte marker) {
        this(jamTipActivity);
    }
}
