/*
 * Works out chapter counts and titles for the answer card from a Chapter array, like
 * ChapterDataSource but without a submit action. Chapter indexes must lie inside the array that
 * getChapters returns.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Chapter;

/**
 * 按章节组织的数据源
 */
public abstract class SimpleChapterDataSource extends ExerciseDataSource {

    public abstract Chapter[] getChapters();

    /**
     * getChapters is read again on each call, and an index outside the array throws.
     */
    @Override
    public final int getQuestionCount(int chapterIndex) {
        return getChapters()[chapterIndex].getQuestionCount();
    }

    @Override
    public final int getChapterCount() {
        return getChapters().length;
    }

    @Override
    public final String getChapterTitle(int chapterIndex) {
        return getChapters()[chapterIndex].getName();
    }
}
