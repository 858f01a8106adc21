/*
 * PhaseFrogData with a course id and the direction of a change.
 */
package com.vallenix.android.s.data.frog;

import com.vallenix.android.gaozhong.data.frog.PhaseFrogData;

public class CapacityChangeFrogData extends PhaseFrogData {

    private int courseId;
    private int change;

    public CapacityChangeFrogData(int courseId, int change, String... names) {
        super(names);
        this.courseId = courseId;
        // Maps zero to 0, positive to 1 and negative to 2; for example, -3 gives 2.
        this.change = change == 0 ? 0 : (change > 0 ? 1 : 2);
    }
}
