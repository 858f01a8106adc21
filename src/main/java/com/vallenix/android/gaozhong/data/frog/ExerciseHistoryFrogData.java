package com.vallenix.android.gaozhong.data.frog;

/**
 * Event data for an exercise picked from the history list, and whether it was submitted.
 */
public class ExerciseHistoryFrogData extends UniFrogData {

    private long exerciseId;
    private boolean submitted;

    /**
     * The names go to the parent unchanged. The exercise id and submitted state are stored as
     * given.
     */
    public ExerciseHistoryFrogData(long exerciseId, boolean submitted, String... names) {
        super(names);
        this.exerciseId = exerciseId;
        this.submitted = submitted;
    }
}
