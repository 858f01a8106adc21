/*
 * EventPhaseActivityEnter built from an event phase string, which also records a from value
 * supplied by the caller.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.EventPhaseActivityEnter;

public class EventTrialLoginEnter extends EventPhaseActivityEnter {

    private String from;

    public EventTrialLoginEnter(String eventPhase, String from) {
        super(eventPhase);
        this.from = from;
    }
}
