/*
 * Works out the answer card's counts and titles for every chapter from a single Chapter array and
 * adds a submit action for the answers. getChapters is read again on every call, and chapter
 * indexes must fall inside that array.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Chapter;

/**
 * 按章节组织的数据源, 可提交
 */
public abstract class ChapterDataSource extends ExerciseDataSource {

    public abstract void submit();

    public abstract Chapter[] getChapters();

    /**
     * chapterIndex must lie between 0 and length - 1, otherwise the array access throws.
     */
    @Override
    public final int getQuestionCount(int chapterIndex) {
        return getChapters()[chapterIndex].getQuestionCount();
    }

    @Override
    public final String getChapterTitle(int chapterIndex) {
        return getChapters()[chapterIndex].getName();
    }

    @Override
    public final int getChapterCount() {
        return getChapters().length;
    }
}
