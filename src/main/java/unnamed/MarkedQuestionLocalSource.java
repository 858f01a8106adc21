/*
 * Data source variant whose shouldSyncNotes turns off the user answer and meta sync in the base
 * fetch. After a background fetch it posts a single GotQuestionMessage from the UI thread.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

import java.util.List;

public final class MarkedQuestionLocalSource extends MarkedQuestionDataSourceBase {
  public MarkedQuestionLocalSource(FbActivity activity,
                                   List<MarkedQuestionBaseItem> items, QuestionInfo[] questionInfos) {
    super(activity, items, questionInfos);
  }

  @Override
  protected final boolean shouldSyncNotes() {
    return false;
  }

  @Override
  protected final void markFetched(List<Integer> ids) {
    activity.getDelegate().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // One message with id -1 is sent for the whole batch, however many ids were fetched.
        GotQuestionMessage msg = new GotQuestionMessage(-1);
        activity.getDelegate().sendMessage(msg);
      }
    });
  }
}
