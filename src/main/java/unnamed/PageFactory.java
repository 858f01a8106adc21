package unnamed;

import android.support.v4.app.Fragment;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;

/**
 * What the question pager adapter needs from its activity to build its pages.
 */
public interface PageFactory {
    ChapterFilter getFilter();

    QuestionInfo[] getQuestionInfos();

    /**
     * Called by the adapter for each page it builds.
     */
    Fragment createPageFragment(int index, int endIndex, long exerciseId);

    ExerciseDataSource getPageController();
}
