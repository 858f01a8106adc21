package unnamed;

import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.practice.KeypointTree;

/**
 * What the practice course views ask of the subject screen: the current course and keypoint
 * tree, the chapter (textbook) chosen in a synchronous course, and the hand-offs between the
 * chapter picker, the chapter view and the several-courses demo.
 */
public abstract class PracticeCourseDelegate {
    /**
     * The subject screen implements these hooks. The final methods below only forward to them, so
     * override the hooks.
     */
    public abstract Course getCourse();

    public abstract KeypointTree getKeypointTree();

    public abstract boolean hasMultipleCourses();

    public abstract void onMajorEnter();

    public abstract Keypoint getCurrentKeypoint();

    public abstract void onTextbookSelect(int textbookIndex);

    public abstract boolean canSelectTextbook();

    public abstract void onSyncReset();

    public abstract void hideSyncMainView();

    /** Several courses: the sprint view shows the demo tree until a major is chosen. */
    public final boolean isDemoMode() {
        return hasMultipleCourses();
    }

    /**
     * Showing the demo counts as entering a major.
     */
    public final void onDemoShown() {
        onMajorEnter();
    }

    public final Keypoint getCurrentChapter() {
        return getCurrentKeypoint();
    }

    /**
     * The index is passed on unchanged as the textbook index.
     */
    public final void selectChapter(int index) {
        onTextbookSelect(index);
    }

    public final boolean isChapterSelected() {
        return canSelectTextbook();
    }

    /**
     * Tapping the chapter bar resets the synchronous-course choice.
     */
    public final void onChapterBarClick() {
        onSyncReset();
    }

    /**
     * Showing the sync settings hides the main sync view.
     */
    public final void onSyncSettingShown() {
        hideSyncMainView();
    }
}
