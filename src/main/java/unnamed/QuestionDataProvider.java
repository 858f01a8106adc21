/*
 * Declares what the material pages need to read questions and answers and to write choices and
 * answers back. It extends QuestionPagerHost, so MaterialPagerFragment can also return it from
 * getAnswerHelper.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.Set;

public interface QuestionDataProvider extends QuestionPagerHost
{

    public abstract void addChoice(int arrayIndex, int choice);

    public abstract void saveChoices(int arrayIndex, Set<Integer> choices);

    public abstract void setChoice(int arrayIndex, int choice);

    public abstract void setEnabled(boolean enabled);

    /**
     * autoAdvance asks the provider to move past the question. MaterialPagerFragment sets it only
     * for the last question of its range.
     */
    public abstract void saveAnswer(int arrayIndex, Answer answer, boolean autoAdvance);

    public abstract ChapterFilter getAnswerSheet();

    public abstract void setAnswerState(int currentState);

    public abstract void clearActivityResult();

    public abstract ActivityResult getActivityResult();

    int getLoadState();

    boolean isEditable();

    boolean isAutoExcludeEnabled();

    boolean hasComment(int i);

    boolean isMarked(int i);

    int[] getMaterialSelection(int index);

    boolean canPlayMedia(int mediaIndex, int mediaType, int duration);

    int getMode();

    void setMaterialSelection(int index, int delta, int length);

    UserAnswer getUserAnswer(int index);

    int getPageStatus(int index);

    /**
     * QuestionMaterialFragment uses this to check whether a material's question id belongs to the
     * range from startIndex to endIndex.
     */
    boolean containsQuestion(int startIndex, int endIndex, int questionId);
}
