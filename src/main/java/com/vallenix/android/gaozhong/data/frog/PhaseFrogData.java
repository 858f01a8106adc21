package com.vallenix.android.gaozhong.data.frog;

import unnamed.UserLogic;

/**
 * Event data that captures the phase id at the moment it is built.
 */
public class PhaseFrogData extends UniFrogData {

    private int phaseId;

    public PhaseFrogData(String... names) {
        super(names);
        UserLogic.getInstance();
        // Read once here, so a later phase change does not reach this object.
        phaseId = UserLogic.getPhaseId4();
    }
}
