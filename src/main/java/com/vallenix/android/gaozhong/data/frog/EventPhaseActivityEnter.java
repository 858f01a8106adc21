package com.vallenix.android.gaozhong.data.frog;

import com.vallenix.android.common.data.FrogData;

/**
 * Enter event of a page, url "/event/<name>/enter", with the phase id.
 */
public class EventPhaseActivityEnter extends PhaseFrogData {

    public EventPhaseActivityEnter(String name) {
        // The phase id is added by PhaseFrogData at construction time.
        super(FrogData.CAT_EVENT, name, "enter");
    }
}
