/*
 * Data source variant that turns on the sync of user answers and user meta in the base fetch.
 * After a background fetch it posts one GotQuestionMessage per fetched id, sent from the UI
 * thread.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

import java.util.List;

public final class MarkedQuestionDataSource extends MarkedQuestionDataSourceBase {
  public MarkedQuestionDataSource(FbActivity activity) {
    super(activity);
  }

  public MarkedQuestionDataSource(FbActivity activity, List<MarkedQuestionBaseItem> items,
                                  QuestionInfo[] questionInfos) {
    super(activity, items, questionInfos);
  }

  @Override
  protected final boolean shouldSyncNotes() {
    return true;
  }

  @Override
  protected final void markFetched(final List<Integer> ids) {
    // markFetched runs on the background fetch thread, so the messages are sent from a runnable
    // posted to the UI thread.
    activity.getDelegate().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Duplicate ids in the list produce duplicate messages.
        for (int id : ids) {
          GotQuestionMessage msg = new GotQuestionMessage(id);
          activity.getDelegate().sendMessage(msg);
        }
      }
    });
  }
}
