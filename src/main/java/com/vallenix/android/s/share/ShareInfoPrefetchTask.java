package com.vallenix.android.s.share;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;

/**
 * Fetches share info off the main thread and hands it, possibly null, to onShareInfoLoaded on the
 * main thread.
 */
final class ShareInfoPrefetchTask extends AsyncTask<Void, Void, ShareInfo> {
    final ShareAgent shareAgent;
    final FbActivity activity;

    /**
     * Each instance can run only once, as AsyncTask allows a single execute per object.
     */
    ShareInfoPrefetchTask(ShareAgent shareAgent, FbActivity act) {
        super();
        this.shareAgent = shareAgent;
        this.activity = act;
    }

    @Override
    protected final ShareInfo doInBackground(Void[] params) {
        // Loads into the agent's field, then reads it back, so a result cached earlier is reused.
        ShareAgent.loadShareInfo(shareAgent, activity);
        return ShareAgent.readShareInfo(shareAgent);
    }

    @Override
    protected final void onPostExecute(ShareInfo result) {
        // Runs on the main thread; a null result is passed on unchecked, so the agent has to
        // handle it.
        shareAgent.onShareInfoLoaded(result);
    }
}
