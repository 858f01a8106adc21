/*
 * Pairs a course with its count of selected keypoints, which OptionalKeypointSettingAdapter
 * formats into each row.
 */
package unnamed;

import com.vallenix.android.s.data.Course;

public final class KeypointSettingItem {
    public Course course;
    int selectedCount;

    public KeypointSettingItem(Course course, int selectedCount) {
        this.course = course;
        this.selectedCount = selectedCount;
    }
}
