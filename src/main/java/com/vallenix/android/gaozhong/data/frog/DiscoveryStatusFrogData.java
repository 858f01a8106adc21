package com.vallenix.android.gaozhong.data.frog;

import com.vallenix.android.common.data.FrogData;

import unnamed.LockScreenLogic;

/**
 * State of the discovery page when it opens: whether the lock screen is on.
 */
public class DiscoveryStatusFrogData extends PhaseFrogData {

    /**
     * Read once when the object is built, not when it is sent.
     */
    private boolean lockScreen = LockScreenLogic.isEnabled();

    public DiscoveryStatusFrogData() {
        super(FrogData.CAT_EVENT, "Discover", "status");
    }
}
