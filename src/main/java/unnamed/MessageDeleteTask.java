/*
 * Background task that clears the cached detail of each given message id through
 * GetMessageDetailApi.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.s.activity.misc.MessagesActivity;

public final class MessageDeleteTask extends AsyncTask {
    final MessagesActivity activity;
    private int[] messageIds;

    @Override
    protected final Object doInBackground(Object[] params) {
        // A null id array skips the loop, and the task returns null in every case.
        if (this.messageIds != null) {
            for (int id : this.messageIds) {
                new GetMessageDetailApi(id).clearCache();
            }
        }
        return null;
    }

    public MessageDeleteTask(MessagesActivity activity, int[] messageIds) {
        this.activity = activity;
        this.messageIds = messageIds;
    }
}
