/*
 * Loads share information for a ShareAgent off the main thread while a loading dialog is shown.
 * The background step loads the info, preloads one image for it and returns it, or null on
 * failure. The result step dismisses the dialog, then either shows a server failure toast or
 * passes the info to the subclass's onShareInfoLoaded.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;
import com.vallenix.android.s.share.ShareMode;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class ShareInfoTask extends AsyncTask<ShareMode, Integer, ShareInfo> {
    final ShareAgent agent;
    private FbActivity activity;

    public ShareInfoTask(ShareAgent agent, FbActivity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.getDelegate().showDialog(ShareLoadingDialog.class, null);
    }

    @Override
    protected ShareInfo doInBackground(ShareMode... modes) {
        return loadShareInfo(modes);
    }

    @Override
    protected void onPostExecute(ShareInfo shareInfo) {
        activity.getDelegate().dismissDialog(ShareLoadingDialog.class);
        if (shareInfo == null) {
            ToastUtils.showToast(R.string.server_failed, false);
            return;
        }
        onShareInfoLoaded(shareInfo);
    }

    public abstract void onShareInfoLoaded(ShareInfo shareInfo);

    private ShareInfo loadShareInfo(ShareMode... shareModes) {
        ShareInfo shareInfo = null;
        // Read before the try, so execute must receive at least one mode.
        ShareMode mode = shareModes[0];
        try {
            ShareAgent.loadShareInfo(agent, activity);
            if (ShareAgent.readShareInfo(agent) != null) {
                // OTHER mode preloads the share URL image; other modes preload the thumbnail only
                // when its URL is not blank.
                if (mode == ShareMode.OTHER) {
                    SvgBitmapCache.getInstance().preload(ShareAgent.readShareInfo(agent).getShareUrl());
                } else {
                    if (StringUtils.isNotBlank(ShareAgent.readShareInfo(agent).getThumbUrl())) {
                        SvgBitmapCache.getInstance().preload(ShareAgent.readShareInfo(agent).getThumbUrl());
                    }
                }
                shareInfo = ShareAgent.readShareInfo(agent);
            }
        } catch (RuntimeException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        return shareInfo;
    }
}
