package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;

import java.util.Set;

public interface QuestionDataProvider extends QuestionPagerHost
{

    public abstract void addChoice(int arrayIndex, int choice);

    public abstract void saveChoices(int arrayIndex, Set<Integer> choices);

    public abstract void setChoice(int arrayIndex, int choice);

    public abstract void setEnabled(boolean enabled);

    public abstract void saveAnswer(int arrayIndex, Answer answer, boolean autoAdvance);

    public abstract ChapterFilter getAnswerSheet();

    public abstract void setAnswerState(int currentState);

    public abstract void clearActivityResult();

    public abstract ActivityResult getActivityResult();

    int getLoadingState();

    int getFetchState(int arrayIndex);

    boolean isEditable();

    boolean applyAnswerChange(int startIndex, int endIndex, int questionId);
}
