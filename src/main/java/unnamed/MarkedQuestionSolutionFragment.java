package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionPanel;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Solution page for a marked question. It binds the solution together with its marked item into a
 * MarkedQuestionPanel, and refreshes the panel's meta when an update.marked.item broadcast
 * arrives.
 */
public final class MarkedQuestionSolutionFragment extends HomeworkSolutionFragment {
  public static MarkedQuestionSolutionFragment newInstance(int arrayIndex, boolean single) {
    MarkedQuestionSolutionFragment fragment = new MarkedQuestionSolutionFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("array_index", arrayIndex);
    bundle.putBoolean("single", single);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void bindPanel(QuestionWithSolution question) {
    ((MarkedQuestionPanel) questionPanel).showSolution(question,
            ((MarkedQuestionItemProvider) dataProvider).getMarkedItem(arrayIndex),
            dataProvider.isAnswered(arrayIndex),
            dataProvider.getErrorCount(arrayIndex) + 1);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.misc_fragment_marked_question_solution;
  }

  @Override
  public BroadcastRouter createThemeReceiver() {
    return super.createThemeReceiver()
      .addRoute("update.marked.item", this);
  }

  @Override
  public void onReceive(Intent intent) {
    if (intent.getAction().equals("update.marked.item")) {
      // Updates that arrive before the first render are ignored.
      if (rendered) {
        MarkedQuestionBaseItem item = ((MarkedQuestionItemProvider) dataProvider).getMarkedItem(arrayIndex);
        // Note items and unknown item types get no meta update.
        if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION
                || item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
          ((MarkedQuestionPanel) questionPanel).updateMeta(dataProvider.getQuestion(arrayIndex), item);
        }
      }
    } else {
      super.onReceive(intent);
    }
  }
}
