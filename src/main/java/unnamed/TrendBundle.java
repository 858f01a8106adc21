/*
 * Mutable public holder pairing a count with an array of TrendPoint entries.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.TrendPoint;

public final class TrendBundle {
    public int count;
    public TrendPoint[] points;

    public TrendBundle(int count, TrendPoint[] points) {
        this.count = count;
        this.points = points;
    }
}
