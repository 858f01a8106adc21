/*
 * Contract for a view that shows a question's solution: it takes the user's and the correct
 * answers and an IdName, exposes the QuestionWithSolution, and reports its submitted, visible,
 * loading, empty and enabled states.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.IdName;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;

public abstract interface SolutionView2
{
	public abstract void setAnswers(String[] userAnswers, String[] correctAnswers);

	public abstract QuestionWithSolution getSolution();

	public abstract void refresh();

	public abstract void setIdName(IdName idName);

	public abstract void reset();

	public abstract void show();

	public abstract boolean isSubmitted();

	public abstract boolean isVisible();

	public abstract boolean isLoading();

	public abstract boolean isEmpty();

	public abstract boolean isEnabled();
}
