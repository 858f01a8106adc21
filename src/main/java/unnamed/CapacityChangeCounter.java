/*
 * Splits a tree of keypoint reports into groups whose capacity went up or down, then sums those
 * changes. collectChanges picks the group roots, and classifyReport walks each root's subtree
 * depth first into one up list and one down list. Only non-empty lists are kept. The two totals
 * are worked out lazily from the kept groups and then cached, so collectChanges must run before
 * the first count is read.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.ExerciseKeypointReport;

import java.util.ArrayList;
import java.util.List;

public final class CapacityChangeCounter {
    private final ExerciseKeypointReport[] reports;
    public final List<List<ExerciseKeypointReport>> increasedGroups;
    public final List<List<ExerciseKeypointReport>> decreasedGroups;

    private int increaseCount;
    private int decreaseCount;

    public CapacityChangeCounter(ExerciseKeypointReport[] reports) {
        this.reports = reports;

        increasedGroups = new ArrayList<List<ExerciseKeypointReport>>();
        decreasedGroups = new ArrayList<List<ExerciseKeypointReport>>();
        // -1 means not yet computed, and the getters fill these in on their first call.
        increaseCount = -1;
        decreaseCount = -1;
    }

    public final CapacityChangeCounter collectChanges(int courseId) {
        // For sprint courses each top-level report is a group root. Otherwise the top-level
        // reports themselves are skipped, and each of their children roots its own group.
        if (CourseCache.getInstance().isSprintCourse(courseId)) {
            collectGroups(reports);
        } else if (!ArrayUtils.isEmpty(reports)) {
            for (ExerciseKeypointReport report : reports) {
                collectGroups(report.getChildren());
            }
        }
        return this;
    }

    public final int getIncreaseCount() {
        if (increaseCount == -1) {
            increaseCount = countChanges(increasedGroups);
        }
        return increaseCount;
    }

    public final int getDecreaseCount() {
        if (decreaseCount == -1) {
            decreaseCount = countChanges(decreasedGroups);
        }
        return decreaseCount;
    }

    public final boolean hasChanges() {
        return getIncreaseCount() != 0 || getDecreaseCount() != 0;
    }

    /**
     * Sums capacity minus old capacity over every report in every group. For example, reports
     * going from 1 to 3 and from 4 to 5 give 3. Over the decreased groups the result is negative:
     * a report going from 4 to 1 gives -3.
     */
    private static int countChanges(List<List<ExerciseKeypointReport>> list) {
        int result = 0;
        if (!CollectionUtils.isEmpty(list)) {
            for (List<ExerciseKeypointReport> group : list) {
                if (!CollectionUtils.isEmpty(group)) {
                    for (ExerciseKeypointReport report : group) {
                        result += report.getCapacity() - report.getOldCapacity();
                    }
                }
            }
        }
        return result;
    }

    private void collectGroups(ExerciseKeypointReport[] children) {
        if (!ArrayUtils.isEmpty(children)) {
            for (ExerciseKeypointReport child : children) {
                List<ExerciseKeypointReport> upList = new ArrayList<ExerciseKeypointReport>();
                List<ExerciseKeypointReport> downList = new ArrayList<ExerciseKeypointReport>();

                classifyReport(child, upList, downList);

                if (!CollectionUtils.isEmpty(upList)) {
                    increasedGroups.add(upList);
                }
                if (!CollectionUtils.isEmpty(downList)) {
                    decreasedGroups.add(downList);
                }
            }
        }
    }

    /**
     * The comparisons are strict, so an unchanged report lands in neither list, though its
     * children are still visited.
     */
    private void classifyReport(ExerciseKeypointReport report, List<ExerciseKeypointReport> upList, List<ExerciseKeypointReport> downList) {
        if (report.getCapacity() > report.getOldCapacity()) {
            upList.add(report);
        } else if (report.getCapacity() < report.getOldCapacity()) {
            downList.add(report);
        }
        ExerciseKeypointReport[] children = report.getChildren();
        if (!ArrayUtils.isEmpty(children)) {
            for (ExerciseKeypointReport child : children) {
                classifyReport(child, upList, downList);
            }
        }
    }
}
